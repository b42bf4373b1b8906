/*
 * A second click handler for Manage_Minutes_of_Meeting views. Its onClick performs no action and
 * changes no state.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpSecondClickListener implements View.OnClickListener {

    final Manage_Minutes_of_Meeting activity;

    NoOpSecondClickListener(Manage_Minutes_of_Meeting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // No Operation

    }
}
