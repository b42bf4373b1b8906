/*
 * View click handler for the observation well screen whose onClick does nothing; it stores the
 * reading.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpReadingSaveYesClickListener implements View.OnClickListener {
    final Observation_Well_Reading reading;

    NoOpReadingSaveYesClickListener(Observation_Well_Reading reading) {
        this.reading = reading;
    }

    @Override
    public void onClick(View view) {

    }
}
