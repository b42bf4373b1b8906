/*
 * Forwards each connectivity broadcast to one static listener, with network availability checked
 * when the broadcast arrives rather than read from the intent; isConnected runs the same check on
 * demand.
 */
package com.lanretra.wssd.WSSD.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.location.AppUtils;

/**
 * Tells the registered screen when the network comes or goes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener serves every receiver instance; while it is null, broadcasts are
     * dropped.
     */
    public static ConnectivityListener listener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onConnectivityChanged(AppUtils.isNetworkAvailable(context));
        }
    }

    public static boolean isConnected() {
        return AppUtils.isNetworkAvailable(MyApplication.getInstance().getApplicationContext());
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
