/*
 * Click handler for a Manage_Minutes_of_Meeting view. Its onClick takes no action and changes no
 * state.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final Manage_Minutes_of_Meeting activity;

    NoOpClickListener(Manage_Minutes_of_Meeting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // No Operation

    }
}
