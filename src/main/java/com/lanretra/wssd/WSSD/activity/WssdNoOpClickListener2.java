package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/** No-op click listener for the WSSD activity. */
class WssdNoOpClickListener2 implements View.OnClickListener {
    final WSSD activity;

    WssdNoOpClickListener2(WSSD activity) {
        this.activity = activity;
    }

    /**
     * Does nothing on click; only the activity reference is kept.
     */
    @Override
    public void onClick(View view) {
    }
}
