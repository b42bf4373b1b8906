/*
 * Updates WSSD's static record count label from each broadcast: the "count" int extra, defaulting
 * to 0, is appended to the labelsynccnt string.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanretra.wssd.WSSD.R;

class SyncCountReceiver extends BroadcastReceiver {
    final WSSD activity;

    SyncCountReceiver(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int synced = intent.getIntExtra("count", 0);
        WSSD.recordCountText.setText(activity.getResources().getString(R.string.labelsynccnt) + synced);
    }
}
