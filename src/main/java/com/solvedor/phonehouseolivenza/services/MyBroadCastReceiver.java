/*
 * Starts the offer-checking service each time a broadcast this receiver is registered for arrives.
 */
package com.solvedor.phonehouseolivenza.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, OffersCheckService.class));
    }
}
