/*
 * Service whose every start request launches the offer notification background task with the
 * application context. It offers no binding and keeps a static flag telling whether an instance
 * currently exists.
 */
package com.solvedor.phonehouseolivenza.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solvedor.phonehouseolivenza.backtasks.LoadOffersNotificationBackTask;

public class OffersCheckService extends Service {

    private static boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("printf", "Creado Servicio");
        running = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("printf", "Destruido servicio");
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new LoadOffersNotificationBackTask(getApplicationContext()).execute();
        // With START_NOT_STICKY, if the system kills the process the service is not recreated
        // until another start request arrives.
        return START_NOT_STICKY;
    }
}
