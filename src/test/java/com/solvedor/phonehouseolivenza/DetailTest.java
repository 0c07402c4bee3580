/*
 * Robolectric tests of the offer detail. Tapping a row in Main opens DetailOffer with the
 * parcelled post, and tapping its page opens PhotoDetailOffer. ImageZoomView's matrix is then
 * checked after simulated pinch and drag gestures. A third test round-trips PostBlog through a
 * Parcel. waitFor polls until Picasso's asynchronous loads land, and touch builds multi-pointer
 * MotionEvents.
 */
package com.solvedor.phonehouseolivenza;

import static com.solvedor.phonehouseolivenza.Blog.pull;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.activities.DetailOffer;
import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.activities.PhotoDetailOffer;
import com.solvedor.phonehouseolivenza.classes.ImageZoomView;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** An offer's detail, and its photo zoomed and panned. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Rule
    public final Blog blog = new Blog();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAnOfferOpensItsDetail() throws Exception {
        // The all-caps title and the expected "Móviles libres" show that the app recases titles.
        // The two image names become the two pager pages.
        blog.post("MÓVILES libres", "2026-12-14 10:30:00", "<p>Un 20% de descuento.</p><p>Solo en tienda.</p>",
                "moviles.png", "fundas.png");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        pull(main);
        ListView list = (ListView) main.findViewById(R.id.offers_listview);
        // The clicked row view comes from the adapter itself, at position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailOffer.class.getName(), intent.getComponent().getClassName());
        DetailOffer detail = Robolectric.buildActivity(DetailOffer.class, intent).setup().get();
        assertEquals("Móviles libres", text(detail, R.id.detail_title));
        // Only the day is shown, and the 10:30 time is dropped.
        assertEquals("14/12/2026", text(detail, R.id.detail_date));
        // Each <p> becomes one paragraph, and the paragraphs are joined by a blank line.
        assertEquals("Un 20% de descuento.\n\nSolo en tienda.", text(detail, R.id.detail_content));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.detail_pager)).getAdapter().getCount());
    }

    @Test
    public void tappingAnImageOpensThePhotoThatZoomsAndPansWithinItsBounds() throws Exception {
        blog.post("Fundas", "2026-12-10 18:00:00", "<p>La segunda a mitad de precio.</p>", "fundas.png");
        // The post is built directly, but blog.post is still needed so the server has fundas.png
        // to serve.
        PostBlog post = new PostBlog("Fundas", new ArrayList<String>(asList("La segunda a mitad de precio.")),
                new ArrayList<String>(asList("http://blog.example/fundas.png")), Utils.parseDate("2026-12-10"), "");
        DetailOffer detail = Robolectric.buildActivity(DetailOffer.class, new Intent().putExtra("POST", post)).setup().get();
        final ImageView page = (ImageView) ((ViewPager) detail.findViewById(R.id.detail_pager)).getChildAt(0);
        // Waits until Picasso has set the page's drawable before clicking it.
        waitFor(() -> page.getDrawable() != null);
        page.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoDetailOffer.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://blog.example/fundas.png", intent.getStringExtra("IMAGE"));

        PhotoDetailOffer photo = Robolectric.buildActivity(PhotoDetailOffer.class, intent).setup().get();
        final ImageZoomView image = (ImageZoomView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        // 320 is the width of the PNG that Blog.post copies for every image.
        assertEquals(320, image.getDrawable().getIntrinsicWidth());
        float[] centred = values(image);
        // Setting the same bitmap again must leave the vertical centring unchanged.
        image.setBitmap(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(centred[Matrix.MTRANS_Y], values(image)[Matrix.MTRANS_Y], 0.01f);

        // Pinch: the fingers start at x=140 and x=180, 40 apart, and end at x=100 and x=220, 120
        // apart. 120/40 gives the expected scale of 3.
        touch(image, MotionEvent.ACTION_DOWN, 140, 200);
        // The action carries pointer index 1 in its index bits, so the second finger is the one
        // going down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 200, 180, 200);
        touch(image, MotionEvent.ACTION_MOVE, 120, 200, 200, 200);
        touch(image, MotionEvent.ACTION_MOVE, 100, 200, 220, 200);
        touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 220, 200);
        touch(image, MotionEvent.ACTION_UP, 100, 200);
        float[] zoomed = values(image);
        assertEquals(3f, zoomed[Matrix.MSCALE_X], 0.01f);

        touch(image, MotionEvent.ACTION_DOWN, 100, 200);
        // A single finger dragged 30 px right must move the translation by exactly 30 while the
        // image still covers the view.
        touch(image, MotionEvent.ACTION_MOVE, 130, 200);
        float[] moved = values(image);
        assertEquals(zoomed[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01f);
        // Far past the image's edge the last position inside it holds.
        touch(image, MotionEvent.ACTION_MOVE, 3000, 200);
        assertEquals(moved[Matrix.MTRANS_X], values(image)[Matrix.MTRANS_X], 0.01f);
    }

    /** Picasso loads on its own threads, hands over in batches after a delay, on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms of real time and 50 ms of looper time each, about 5
        // s. The following assertion then fails if the drawable is still missing.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void anOfferCrossesAParcelWhole() {
        PostBlog post = new PostBlog("Fundas", new ArrayList<String>(asList("Uno.", "Dos.")),
                new ArrayList<String>(asList("http://blog.example/fundas.png")), Utils.parseDate("2026-12-10 18:00:00"),
                "http://blog.example/fundas/");
        Parcel parcel = Parcel.obtain();
        post.writeToParcel(parcel, 0);
        // Rewinding to 0 lets createFromParcel read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        PostBlog copy = (PostBlog) PostBlog.CREATOR.createFromParcel(parcel);
        assertEquals("Fundas", copy.getTitle());
        // Dates are compared by day through hasSameDate, since parseDate strips the 18:00 time.
        assertTrue(copy.hasSameDate(post));
        assertEquals(post.getParagraphs(), copy.getParagraphs());
        assertEquals(post.getImageUrls(), copy.getImageUrls());
        assertEquals(post.getLink(), copy.getLink());
    }

    private static float[] values(ImageZoomView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values;
    }

    /** One touch event with a pointer at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Values are read in pairs: 4 values give 2 pointers, and an odd trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match their index, which the POINTER_DOWN/UP index bits in the test rely
            // on.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, buttons, device, edge flags, source
        // and flags are all 0, and precision is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
