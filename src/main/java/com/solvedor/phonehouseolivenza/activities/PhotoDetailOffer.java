package com.solvedor.phonehouseolivenza.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.classes.ImageZoomView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PhotoDetailOffer extends Activity {

	private String imageUrl;
	private Target target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_detail);

		final ImageZoomView image = new ImageZoomView(this);

		Bundle extras = getIntent().getExtras();

		if (extras.containsKey("IMAGE")) {
			imageUrl = extras.getString("IMAGE");
			// Picasso holds its targets weakly, so this one is kept in a field.
			target = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					// From Picasso's memory cache the bitmap comes before the first layout, whose
					// size setBitmap centres on: posted, it is set after that layout.
					image.post(new Runnable() {
						@Override
						public void run() {
							image.setBitmap(bitmap);
						}
					});
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			Picasso.with(this).load(imageUrl).into(target);
		}

		// This replaces the offers_detail layout set above. Without IMAGE, the zoom view is shown
		// empty.
		setContentView(image);
		
	}

}
