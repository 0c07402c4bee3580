/*
 * Robolectric tests of the offers list on Main and the storage behind it. start builds a fresh
 * Main, pull runs a refresh against the Blog rule's folder, and titles reads the adapter's
 * PostBlog titles in order. Saved posts outlive each Main within one test, because ControlDatabase
 * is a singleton that the rule resets only between tests. The last test drives Utils and
 * ControlDatabase directly.
 */
package com.solvedor.phonehouseolivenza;

import static com.solvedor.phonehouseolivenza.Blog.pull;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The offers from the shop's blog, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Rule
    public final Blog blog = new Blog();

    private static Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static ListView list(Main main) {
        return (ListView) main.findViewById(R.id.offers_listview);
    }

    private static List<String> titles(Main main) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list(main).getAdapter().getCount(); i++)
            titles.add(((PostBlog) list(main).getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private static boolean refreshing(Main main) {
        return ((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing();
    }

    @Test
    public void refreshListsNewPostsNewestFirstAndSavesThem() throws Exception {
        // Titles are recased to a first capital and lowercase after it, so "FUNDAS A MITAD de
        // precio" lists as "Fundas a mitad de precio". The untitled post is not listed.
        blog.post("FUNDAS A MITAD de precio", "2026-12-10 18:00:00", "<p>La segunda funda a mitad de precio.</p>");
        blog.post("móviles libres", "2026-12-14 10:30:00", "<p>Un 20% de descuento en móviles.</p>");
        blog.post("", "2026-12-15 09:00:00", "<p>Una entrada sin título.</p>");
        Main main = start();
        pull(main);
        assertEquals(asList("Móviles libres", "Fundas a mitad de precio"), titles(main));
        assertFalse(refreshing(main));
        assertEquals(View.GONE, main.findViewById(R.id.empty_message_layout).getVisibility());

        // A new Main lists the saved posts before any pull.
        Main again = start();
        assertEquals(asList("Móviles libres", "Fundas a mitad de precio"), titles(again));
        blog.post("Nueva tarifa", "2026-12-16 08:00:00", "<p>Fibra y móvil a un precio nuevo.</p>");
        // The second pull adds only the newer post at the top, and a third Main reads the same
        // three back from the database.
        pull(again);
        assertEquals(asList("Nueva tarifa", "Móviles libres", "Fundas a mitad de precio"), titles(again));
        assertEquals(titles(again), titles(start()));
    }

    @Test
    public void refreshWithoutNetworkSaysSoAndStopsTheSpinner() throws Exception {
        blog.post("Fundas", "2026-12-10 18:00:00", "<p>La segunda funda a mitad de precio.</p>");
        Main main = start();
        // A null active network counts as offline: the pull shows a toast, stops the spinner,
        // fetches nothing and shows the empty message.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(main);
        assertEquals("No hay conexión a Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(refreshing(main));
        assertEquals(0, list(main).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_message_layout).getVisibility());
    }

    @Test
    public void failedFetchKeepsTheSavedOffersAndShowsTheMessage() throws Exception {
        blog.post("Fundas", "2026-12-10 18:00:00", "<p>La segunda funda a mitad de precio.</p>");
        Main main = start();
        pull(main);

        // With the server down, the saved offer stays listed and a dialog explains why nothing new
        // arrived.
        blog.stop();
        pull(main);
        assertEquals(asList("Fundas"), titles(main));
        assertFalse(refreshing(main));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Necesita de conexión a Internet para ver lás últimas ofertas de Tienda Ejemplo.",
                ((TextView) dialog.findViewById(R.id.dialog_message_text)).getText().toString());
        dialog.findViewById(R.id.dialog_message_button).performClick();
        assertFalse(dialog.isShowing());

        // The blog answers, but its newest post lacks its url.
        blog.start();
        // roto.json has no "url". The fresh Main below still lists only Fundas, so nothing from
        // that fetch was saved.
        blog.write("roto.json", "{\"title\": \"Roto\", \"date\": \"2026-12-15 10:00:00\", \"content\": \"<p>Sin enlace.</p>\", \"attachments\": []}");
        pull(main);
        assertEquals(asList("Fundas"), titles(start()));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offerRowShowsTitleDateFirstParagraphAndPlaceholder() throws Exception {
        blog.post("OFERTA de móviles", "2026-12-14 10:30:00", "<p>Un 20% de descuento.</p><p>Solo en tienda.</p>");
        // This post's row is second because its date is older, and the test shows its row hides
        // the message view.
        blog.post("tarifa", "2026-12-02 09:15:00", "<p>Ya.</p><p>Pregunta en tienda por la tarifa.</p>");
        Main main = start();
        pull(main);

        View row = list(main).getAdapter().getView(0, null, list(main));
        assertEquals("Oferta de móviles", ((TextView) row.findViewById(R.id.offers_title)).getText().toString());
        assertEquals("14/12/2026", ((TextView) row.findViewById(R.id.offers_date)).getText().toString());
        TextView message = (TextView) row.findViewById(R.id.offers_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Un 20% de descuento.", message.getText().toString());
        // The row shows the phone_house drawable when the post has no image.
        assertEquals(R.drawable.phone_house,
                shadowOf(((ImageView) row.findViewById(R.id.offers_image)).getDrawable()).getCreatedFromResId());

        row = list(main).getAdapter().getView(1, null, list(main));
        assertEquals(View.GONE, row.findViewById(R.id.offers_message).getVisibility());
    }

    @Test
    public void datesAndListsRoundTripAndTheDatabaseKeepsThe20Newest() {
        Calendar day = Utils.parseDate("2026-11-22 10:30:00");
        assertEquals("2026-11-22", Utils.dateToString(day));
        // A sum of zero for hour, minute and second means the day starts at midnight.
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY) + day.get(Calendar.MINUTE) + day.get(Calendar.SECOND));
        // "mañana" does not parse, so the calendar keeps roughly the current time, within 5 s.
        assertTrue(Math.abs(Utils.parseDate("mañana").getTimeInMillis() - System.currentTimeMillis()) < 5000);
        // Commas, semicolons, quotes, brackets and an empty string all survive the JSON round trip
        // unchanged.
        List<String> paragraphs = asList("Uno, dos; tres", "\"Comillas\" y [corchetes]", "");
        assertEquals(paragraphs, Utils.stringToContents(Utils.contentsToString(paragraphs)));
        List<String> images = asList("http://blog.example/a.png", "http://blog.example/b.png");
        assertEquals(images, Utils.stringToImages(Utils.imagesToString(images)));

        ControlDatabase database = ControlDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.openWritable();
        // Inserts 22 posts dated 2026-11-01 to 2026-11-22. Only the 20 newest are kept: Oferta 22
        // comes first and Oferta 3 last, so days 1 and 2 are dropped.
        for (int i = 1; i <= 22; i++)
            database.insertPost(new PostBlog("Oferta " + i, new ArrayList<String>(paragraphs),
                    new ArrayList<String>(images), Utils.parseDate(String.format("2026-11-%02d 10:00:00", i)), "url"));
        List<PostBlog> posts = database.getPosts();
        database.close();
        assertEquals(20, posts.size());
        assertEquals("Oferta 22", posts.get(0).getTitle());
        assertEquals("Oferta 3", posts.get(19).getTitle());
        // The newest stored post, dated 2026-11-22, matches day by day with the parsed 10:30
        // timestamp.
        assertTrue(posts.get(0).hasSameDate(new PostBlog("", new ArrayList<String>(), new ArrayList<String>(), day, "")));
        assertEquals(paragraphs, posts.get(0).getParagraphs());
        assertEquals(images, posts.get(0).getImageUrls());

        // Upgrading from 1 to 2 leaves the table empty, so after reopening, one insert leaves
        // exactly one post.
        database.onUpgrade(database.getWritableDatabase(), 1, 2);
        database.openWritable();
        database.insertPost(new PostBlog("Tras subir la versión", new ArrayList<String>(paragraphs),
                new ArrayList<String>(images), day, "url"));
        assertEquals(1, database.getPosts().size());
        database.close();
    }
}
