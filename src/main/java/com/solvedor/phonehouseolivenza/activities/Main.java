/*
 * Sets up a toolbar with a navigation drawer built from resource arrays, puts UltimasOfertas in
 * the fragment container, and builds a settings dialog holding a notification switch. onCreate
 * wires these in order: it schedules a daily alarm that starts OffersCheckService, and only then
 * attaches the switch listener. The switch, the stored "NOTIFICACIONES" preference and
 * scheduleOffersCheck share the alarm fields. Turning the switch on re-arms the same
 * PendingIntent, and turning it off cancels it. The call and e-mail methods take a View, the shape
 * of layout click handlers.
 */
package com.solvedor.phonehouseolivenza.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.adapters.NavDraListAdapter;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.fragments.UltimasOfertas;
import com.solvedor.phonehouseolivenza.listeners.NavDrawerListener;
import com.solvedor.phonehouseolivenza.model.NavDraItem;
import com.solvedor.phonehouseolivenza.services.OffersCheckService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class Main extends ActionBarActivity {

	Toolbar toolbar;
	ListView drawerList;
	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;

	private MaterialDialog settingsDialog;

	private ControlDatabase database;

	private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	AlarmManager alarmManager;
	/**
	 * Built with request code 0 and no flags, so every build for the same service intent matches
	 * it, which lets the listener cancel or replace the alarm armed here.
	 */
	PendingIntent alarmIntent;
	
	/**
	 * Holds the first trigger time. The listener reuses it on re-enable, so it stays at 21:00:10
	 * on the day onCreate last ran.
	 */
	Calendar alarmCalendar;
	
	private void scheduleOffersCheck() {
		Intent serviceIntent = new Intent(this, OffersCheckService.class);
		alarmIntent = PendingIntent.getService(this, 0, serviceIntent, 0);

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// Only hour, minute and second change, so the date stays today and the milliseconds keep
		// their current value. After 21:00:10 the trigger time lies in the past, and AlarmManager
		// fires such an alarm at once before repeating daily.
		alarmCalendar = Calendar.getInstance();
		alarmCalendar.set(Calendar.HOUR_OF_DAY, 21);
		alarmCalendar.set(Calendar.MINUTE, 0);
		alarmCalendar.set(Calendar.SECOND, 10);

		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				alarmIntent);
	}

	public void callConilStore(View v) {
		String uri = "tel:"
				+ this.getResources().getString(R.string.olivenza_phone_number);
		// ACTION_CALL places the call directly instead of opening the dialer with the number
		// filled in.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		startActivity(intent);
	}

	public void sendEmailConilStore(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The rfc822 type narrows the chooser to mail apps, and EXTRA_EMAIL takes an array of
		// recipients, here the single store address.
		intent.setType("message/rfc822"); 
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.getResources().getString(R.string.olivenza_email) });
		try {
		    startActivity(Intent.createChooser(intent, this.getResources().getString(R.string.choose_option_popup)));
		} catch (android.content.ActivityNotFoundException ex) {
			// No app available to send the e-mail
		}
	}
	
	/**
	 * Needs settingsDialog built and scheduleOffersCheck already run, because the attached
	 * listener reads the alarm fields.
	 */
	public void setupNotificationSwitch() {
		Switch notificationSwitch = (Switch)settingsDialog.getCustomView().findViewById(R.id.dialog_notification_switch);		
		
		boolean notifications = preferences.getBoolean("NOTIFICACIONES",
				true);
		
		notificationSwitch.setOnCheckedChangeListener(new NotificationSwitchListener(this));

		// The listener is attached first, so unchecking here also fires it: it stores false again
		// and cancels the alarm onCreate has just armed. When the stored value is true, the switch
		// keeps its layout state.
		if (!notifications)
			notificationSwitch.setChecked(false);
	}
	
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawers();
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); 

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		database = ControlDatabase.getInstance(this);

		// Setting the toolbar
		setSupportActionBar(toolbar);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.app_name, R.string.app_name);

		drawerLayout.setDrawerListener(drawerToggle);

		preferences = getSharedPreferences("Configuracion", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		
		// On first run the preference defaults to on, matching the default that
		// setupNotificationSwitch reads.
		if (!preferences.contains("NOTIFICACIONES")) {
			preferencesEditor.putBoolean("NOTIFICACIONES", true);
			preferencesEditor.commit();
		}

		String[] navMenuTitles = getResources().getStringArray(
				R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(
				R.array.nav_drawer_icons);

		ArrayList<NavDraItem> navDrawerItems = new ArrayList<NavDraItem>();

		// Titles and icons are paired by index, so the icon array needs at least as many entries
		// as the title array.
		for (int i = 0; i < navMenuTitles.length; i++)
			navDrawerItems.add(new NavDraItem(navMenuTitles[i], navMenuIcons
					.getDrawable(i)));
		navMenuIcons.recycle();

		NavDraListAdapter adapter = new NavDraListAdapter(getApplicationContext(),
				navDrawerItems);

		drawerList.setAdapter(adapter);

		// The listener gets the application context and holds the drawer only through a weak
		// reference.
		drawerList.setOnItemClickListener(new NavDrawerListener(getApplicationContext(),
				new WeakReference<DrawerLayout>(drawerLayout), 
				getFragmentManager()));

		getFragmentManager().beginTransaction()
				.replace(R.id.frame_container, new UltimasOfertas()).commit();

		// Schedule the daily offers check
		scheduleOffersCheck();

		settingsDialog = new MaterialDialog.Builder(this).title(
				getResources().getString(R.string.action_settings))
				.customView(R.layout.dialog_settings, false).positiveText("OK")
				.positiveColor(Color.parseColor("#03a9f4")).build();
		
		//Setup Notification switch button listener
		setupNotificationSwitch();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(this).inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item))
			return true;

		// After the settings dialog is shown, the item still falls through to the superclass
		// handler, whose result is returned.
		switch (item.getItemId()) {
		case R.id.action_settings:
			settingsDialog.show();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	/**
	 * Static, so it keeps only the explicit activity reference. It writes the activity's editor
	 * and alarm fields directly, so it works only after scheduleOffersCheck has filled them.
	 */
	static class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

		final Main activity;

		NotificationSwitchListener(Main m) {
			activity = m;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				activity.preferencesEditor.putBoolean("NOTIFICACIONES", true);
				activity.preferencesEditor.commit();
				activity.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
						activity.alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, activity.alarmIntent);
			} else {
				activity.preferencesEditor.putBoolean("NOTIFICACIONES", false);
				activity.preferencesEditor.commit();
				activity.alarmManager.cancel(activity.alarmIntent);
			}
		}
	}
}
