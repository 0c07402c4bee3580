/*
 * Pans and pinch-zooms a bitmap by editing one image Matrix from touch events. onTouch routes the
 * events: the first finger snapshots the matrix and start point and enters drag mode, and a second
 * finger more than 10 px away snapshots again with the finger midpoint and enters zoom mode.
 * Lifting any finger stops both modes. drag and zoom each rebuild the matrix from the snapshot, so
 * every move applies the total change since the gesture began. zoom sets canDrag, which drag
 * checks; view size comes from onSizeChanged and bitmap size from setBitmap.
 */
package com.solvedor.phonehouseolivenza.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ImageZoomView extends ImageView implements View.OnTouchListener {

	/**
	 * matrix is the transform being shown; savedMatrix is the snapshot taken when a finger goes
	 * down, which each move starts from.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	private int mode = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private float scaleFactor;

	// Remember some things for zooming
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private Point imageOrigin = new Point();

	private float oldDist = 1f;
	/**
	 * Filled by Matrix.getValues. Index 0 is the X scale and 2 and 5 are the X and Y translation,
	 * the only entries read here.
	 */
	private float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Last accepted finger position and start point per axis, restored when a move would push an
	 * image edge past the view.
	 */
	private float prevX = 0;
	private float prevY = 0;
	private float prevStartX = 0;
	private float prevStartY = 0;

	/**
	 * Stays -1 until onSizeChanged runs; the bitmap size stays -1 until setBitmap gets a non-null
	 * image.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;

	private int bitmapWidth = -1;
	private int bitmapHeight = -1;

	// Solo dragmos cuando el zoom es superior al tamaño del viewWidth ó
	// viewHeight
	private boolean canDrag = false;

	/**
	 * Reads pointers 0 and 1, so it is only called while two fingers are down.
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Straight-line distance between the first two pointers; for example, fingers at (0,0) and
	 * (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

	public void drag(MotionEvent event) {
		boolean dragX = true, dragY = true;

		matrix.getValues(matrixValues);

		// left and top are the image's translation, and right and bottom are how far the image,
		// scaled by the X scale, overhangs the view's far edges. For example, a 1000 px wide
		// bitmap at scale 1 with left -100 in a 600 px view gives right 300.
		float left = matrixValues[2];
		float top = matrixValues[5];
		float bottom = top + (bitmapHeight * matrixValues[0]) - viewHeight;
		float right = left + (bitmapWidth * matrixValues[0]) - viewWidth;
		float x = event.getX();
		float y = event.getY();
		float dx = x - startPoint.x;
		float dy = y - startPoint.y;

		float newLeftMargin = left + ((left < 0) ? dx : dx * -1);
		float newRightMargin = right + dx;

		float newTopMargin = top + ((top < 0) ? dy : dy * -1);
		float newBottomMargin = bottom + dy;

		// If only one side would be crossed, that axis falls back to the last accepted position
		// and start point; if both would be crossed, the axis is not translated at all.
		if (newRightMargin < 0 || newLeftMargin > 0) {
			if (newRightMargin < 0 && newLeftMargin > 0) {
				dragX = false;
			} else {
				x = prevX;
				startPoint.x = prevStartX;
			}
		}

		if (newBottomMargin < 0 || newTopMargin > 0) {
			if (newBottomMargin < 0 && newTopMargin > 0) {
				dragY = false;
			} else {
				y = prevY;
				startPoint.y = prevStartY;
			}
		}

		if (canDrag) {
			// Starting from the snapshot makes the translation the whole offset since the finger
			// went down, not an increment.
			matrix.set(savedMatrix);
			matrix.postTranslate(dragX ? x - startPoint.x : 0,
					dragY ? y - startPoint.y : 0);
			this.setImageMatrix(matrix);

			// Saved only for axes that moved, so a later rejected move falls back to the last good
			// values.
			if (dragX)
				prevX = x;
			if (dragY)
				prevY = y;

			if (dragX)
				prevStartX = startPoint.x;
			if (dragY)
				prevStartY = startPoint.y;
		}
	}

	public void zoom(MotionEvent event) {
		matrix.getValues(matrixValues);
		float newDist = spacing(event);
		float fakeWidth = bitmapWidth * matrixValues[0];
		float fakeHeight = bitmapHeight * matrixValues[0];

		// Zooming out is only allowed while the scale is not below 1
		if (newDist > oldDist || !(matrixValues[0] < 1)) {
			// Dragging is allowed once the image, measured at the scale before this move, is wider
			// or taller than the view.
			if (fakeWidth > viewWidth || fakeHeight > viewHeight) {
				canDrag = true;
			} else {
				canDrag = false;
			}

			int centerX = viewWidth / 2;
			int centerY = viewHeight / 2;

			matrix.set(savedMatrix);
			// scale > 1 means zoom in, scale < 1 means zoom out
			scaleFactor = newDist / oldDist;

			// Scales around the finger midpoint on an axis the image overflows, and otherwise
			// around the view centre. For example, fingers 100 px apart at the start and 150 px
			// apart now give a factor of 1.5 applied to the snapshot.
			matrix.postScale(scaleFactor, scaleFactor,
					(fakeWidth > viewWidth) ? midPoint.x : centerX,
					(fakeHeight > viewHeight) ? midPoint.y : centerY);
			this.setImageMatrix(matrix);
		}
	}

	public ImageZoomView(Context context) {
		this(context, null, 0);
	}

	public ImageZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The image matrix is drawn only with the MATRIX scale type.
		this.setScaleType(ScaleType.MATRIX);
		// The view listens to its own touches, so no outside listener is needed for the gestures.
		this.setOnTouchListener(this);
	}

	@Override
	public void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		this.viewWidth = newWidth;
		this.viewHeight = newHeight;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so second-finger down and up events match their
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		// Primer Dedo
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;

		// Segundo Dedo
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers within 10 px are ignored, which also keeps oldDist from being a near-zero
			// divisor in zoom.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				setMidPoint(midPoint, event);
				mode = ZOOM;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				drag(event);
			} else if (mode == ZOOM) {
				zoom(event);
			}
			break;
		}

		// Consuming every event keeps the following move and up events coming to this listener.
		return true;
	}

	/**
	 * A null image is ignored. Centring uses viewWidth and viewHeight, which are still -1 if this
	 * runs before the first onSizeChanged.
	 */
	public void setBitmap(Bitmap image) {
		if (image != null) {
			this.setImageBitmap(image);

			bitmapWidth = image.getWidth();
			bitmapHeight = image.getHeight();

			// Centrar imagen en el Canvas
			imageOrigin.x = (viewWidth / 2) - (bitmapWidth / 2);
			imageOrigin.y = (viewHeight / 2) - (bitmapHeight / 2);

			// setTranslate replaces the current matrix, so each call centres anew. For example, a
			// 500 px view and a 300 px bitmap give an origin of 100.
			matrix.setTranslate(imageOrigin.x, imageOrigin.y);

			this.setImageMatrix(matrix);
		}
	}

}
