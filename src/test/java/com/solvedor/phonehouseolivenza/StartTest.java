/*
 * Builds Main as Android would and checks its first screen: the app name as title on both the
 * support action bar and the toolbar, three drawer entries, and the offers fragment in the frame
 * container with its empty message shown. It also checks one repeating alarm: its trigger time and
 * interval are read back through Robolectric's AlarmManager shadow, and its PendingIntent's intent
 * must name OffersCheckService.
 */
package com.solvedor.phonehouseolivenza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.fragments.UltimasOfertas;
import com.solvedor.phonehouseolivenza.services.OffersCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

/** Main as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainShowsOffersDrawerAndSchedulesTheDailyCheck() {
        // setup() runs create, start, postCreate, resume and visible, so everything those steps do
        // is done before the checks.
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(3, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof UltimasOfertas);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_message_layout).getVisibility());

        // This is null when nothing is scheduled, and the test then fails as soon as the trigger
        // time is read.
        ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The hour is read in the default time zone, so 21:00:10 is checked as local time.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, trigger.get(Calendar.MINUTE));
        assertEquals(10, trigger.get(Calendar.SECOND));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(OffersCheckService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
