/*
 * Click handler for the observation image dialog's Yes button; its body is empty, and the Yes
 * ripple acts instead.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ReadingNoOpClickListener implements View.OnClickListener {
    final ObservationImageClickListener owner;

    ReadingNoOpClickListener(ObservationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
