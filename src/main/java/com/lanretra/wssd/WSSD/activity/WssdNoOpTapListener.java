package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/** No-op tap listener for the WSSD activity. */
class WssdNoOpTapListener implements View.OnClickListener {
    final WSSD activity;

    WssdNoOpTapListener(WSSD activity) {
        this.activity = activity;
    }

    /**
     * Does nothing on tap; only the activity reference is kept.
     */
    @Override
    public void onClick(View view) {
    }
}
