/*
 * Robolectric tests of Main's shell. A fresh Main per test opens its drawer and picks rows that
 * swap fragments in frame_container. The tests then check the contact intents, the map's text, the
 * notifications switch with its daily alarm, and the cached Roboto typeface. settle advances the
 * looper and the drawer's scroll so open and close animations finish before any assertion.
 */
package com.solvedor.phonehouseolivenza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.TypefaceHelper;
import com.google.android.gms.maps.MapView;
import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.fragments.Contacto;
import com.solvedor.phonehouseolivenza.fragments.Fotos;
import com.solvedor.phonehouseolivenza.fragments.UltimasOfertas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer, the contact and map screens, the settings and the font. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own Main and drawer.
     */
    private final Main main = Robolectric.buildActivity(Main.class).setup().get();
    private final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);

    /** Drawer animations end only as the clock moves and the layout scrolls. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll steps the drawer's scroller; 20 rounds of 50 ms give the animations
            // one second.
            drawer.computeScroll();
        }
    }

    private Object showRow(int position) {
        drawer.openDrawer(GravityCompat.START);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView rows = (ListView) main.findViewById(R.id.left_drawer);
        // The position is also passed as the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Returns the fragment now shown, so the caller can check its type.
        return main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void drawerRowsShowTheirSectionsAndBackClosesTheDrawerFirst() {
        // Row 1 shows Fotos, row 2 Contacto and row 0 UltimasOfertas, each closing the drawer.
        assertTrue(showRow(1) instanceof Fotos);
        assertTrue(showRow(2) instanceof Contacto);
        assertTrue(showRow(0) instanceof UltimasOfertas);

        drawer.openDrawer(GravityCompat.START);
        settle();
        // The first back press only closes the open drawer. The second one, with the drawer
        // closed, finishes Main.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void contactButtonsCallAndMailTheShop() {
        // Fotos' view holds the call button as child 0 and the mail button as child 1.
        ViewGroup contact = (ViewGroup) ((Fotos) showRow(1)).getView();
        contact.getChildAt(0).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.olivenza_phone_number), call.getDataString());

        contact.getChildAt(1).performClick();
        // The mail goes through a chooser, so the send intent is found inside EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.choose_option_popup), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] { main.getString(R.string.olivenza_email) },
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void mapShowsTheShopsMarkerWithTheCameraOnIt() {
        MapView map = (MapView) ((Contacto) showRow(2)).getView().findViewById(R.id.mapView);
        // The map's first child describes its marker, camera and location layer as text, and the
        // whole description is compared at once.
        assertEquals("Marker: " + main.getString(R.string.map_title_popup) + " (" + main.getString(R.string.map_subtitle_popup)
                + ") at 38.6839657, -7.1022321, hue 240.0\nCamera: 38.6839657, -7.1022321, zoom 15.0\nMy location: on",
                ((TextView) map.getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsSwitchStoresTheChoiceAndSetsOrCancelsTheDailyCheck() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Switch notifications = (Switch) dialog.findViewById(R.id.dialog_notification_switch);
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);

        // The switch starts on, so the first click stores false and cancels the alarm Main
        // scheduled at start.
        notifications.performClick();
        assertFalse(main.getSharedPreferences("Configuracion", 0).getBoolean("NOTIFICACIONES", true));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // Turning it back on stores true and schedules a repeating alarm with a one-day interval.
        notifications.performClick();
        assertTrue(main.getSharedPreferences("Configuracion", 0).getBoolean("NOTIFICACIONES", false));
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());

        notifications.performClick();
        // A new Main reads the stored false: its switch is unchecked, and it schedules no alarm.
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_settings);
        assertFalse(((Switch) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_notification_switch)).isChecked());
        assertEquals(0, shadowOf((AlarmManager) again.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void robotoComesFromTheAssetsOnceAndIsCached() {
        Typeface roboto = TypefaceHelper.get(main, "Roboto");
        assertNotNull(roboto);
        // assertSame proves the second lookup returns the cached instance rather than loading
        // again.
        assertSame(roboto, TypefaceHelper.get(main, "Roboto"));
    }
}
