/*
 * Click handler for the observation image dialog's No button; its body is empty, the No ripple
 * acts instead.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ReadingNoOpTapListener implements View.OnClickListener {
    final ObservationImageClickListener owner;

    ReadingNoOpTapListener(ObservationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
