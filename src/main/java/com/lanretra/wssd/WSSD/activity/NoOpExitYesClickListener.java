package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/** No-op click listener for the WSSD activity. */
class NoOpExitYesClickListener implements View.OnClickListener {
    final WSSD activity;

    NoOpExitYesClickListener(WSSD activity) {
        this.activity = activity;
    }

    /**
     * Does nothing on click; only the activity reference is kept.
     */
    @Override
    public void onClick(View view) {
    }
}
