package com.solvedor.phonehouseolivenza.activities;

import android.app.AlarmManager;
import android.widget.CompoundButton;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final Main activity;
	
	NotificationSwitchListener(Main m) {
		activity = m;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// commit writes synchronously before the alarm changes. Re-enabling reuses the stored
		// calendar time, so the daily slot is unchanged.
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
