/*
 * Holds the well-reading screen; its click handler has an empty body.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ObservationClickListener implements View.OnClickListener{
    final Observation_Well_Reading reading;

    ObservationClickListener(Observation_Well_Reading reading) {
        this.reading = reading;
    }

    @Override
    public void onClick(View v) {
    }
}
