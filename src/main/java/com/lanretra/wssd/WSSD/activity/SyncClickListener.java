package com.lanretra.wssd.WSSD.activity;

import android.view.View;

import com.lanretra.wssd.WSSD.Services.ConnectivityReceiver;

import app.location.AppUtils;

/**
 * Partial sync: sends the pending records when online, else tells the user there is no network.
 */
class SyncClickListener implements View.OnClickListener {

    final WSSD activity;

    SyncClickListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ConnectivityReceiver.isConnected()) {
            activity.syncAll();
        } else {
            AppUtils.showNoInternetToast(activity);
        }
    }
}
