/*
 * Robolectric tests of the background check. save writes a post straight into ControlDatabase.
 * check builds Main so it schedules its alarm, fires that alarm's PendingIntent, runs the
 * OffersCheckService it started and returns every notification posted. The tests expect a
 * notification only when the blog's newest post falls on a later day than the newest saved one,
 * and none when the blog is unreachable.
 */
package com.solvedor.phonehouseolivenza;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.model.PostBlog;
import com.solvedor.phonehouseolivenza.services.OffersCheckService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The daily offers check, and its start at boot. */
@RunWith(RobolectricTestRunner.class)
public class OffersCheckTest {

    @Rule
    public final Blog blog = new Blog();

    private final Application app = RuntimeEnvironment.getApplication();

    private void save(String title, String date) {
        ControlDatabase database = ControlDatabase.getInstance(app);
        // Opened for writing before the insert and closed after, so check later reads the row from
        // a closed database.
        database.openWritable();
        database.insertPost(new PostBlog(title, new ArrayList<String>(asList("Una oferta guardada.")),
                new ArrayList<String>(), Utils.parseDate(date), ""));
        database.close();
    }

    /** Fires Main's daily alarm and runs the service it starts; the notifications posted. */
    private List<Notification> check() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Sending the alarm's PendingIntent starts the service, and Robolectric records that start
        // instead of running it.
        shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OffersCheckService.class.getName(), started.getComponent().getClassName());
        // The service runs explicitly here, with flags 0 and start id 1.
        Robolectric.buildService(OffersCheckService.class, started).create().startCommand(0, 1);
        // Idling lets anything the service posted to the main thread, such as the notification,
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewerOfferIsNotifiedAndOpensMain() throws Exception {
        save("Fundas", "2026-12-10 18:00:00");
        blog.post("Fundas", "2026-12-10 18:00:00", "<p>La segunda a mitad de precio.</p>");
        // Fundas matches the saved post, so only this newer post is notified. The notification
        // carries the recased title and only the first paragraph as its text.
        blog.post("MÓVILES libres", "2026-12-14 10:30:00", "<p>Un 20% de descuento.</p><p>Solo en tienda.</p>");
        List<Notification> notifications = check();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Móviles libres", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Un 20% de descuento.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Main.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noNotificationWhenTheBlogIsDownOrItsNewestOfferIsOfTheSavedDay() throws Exception {
        save("Fundas", "2026-12-01 09:00:00");
        blog.post("Móviles libres", "2026-12-14 10:30:00", "<p>Un 20% de descuento.</p>");
        blog.stop();
        // With the server stopped, the check posts nothing.
        assertEquals(0, check().size());
        blog.start();
        // The saved 09:00 post is on the same day as the blog's 10:30 post, so no notification
        // follows: only the day is compared.
        save("Tarifa", "2026-12-14 09:00:00");
        assertEquals(0, check().size());
    }

    @Test
    public void bootStartsTheOffersCheck() {
        // The boot broadcast alone must start the service, without Main being built.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OffersCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
