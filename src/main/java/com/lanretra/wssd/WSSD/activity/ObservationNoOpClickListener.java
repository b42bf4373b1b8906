/*
 * Click listener tied to an Observation_Well_Reading screen; its onClick is empty, so clicks reach
 * it and nothing happens.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ObservationNoOpClickListener implements View.OnClickListener {
    final Observation_Well_Reading reading;

    @Override
    public void onClick(View viewThumbs) {
    }
    ObservationNoOpClickListener(Observation_Well_Reading observation_well_reading) {
        this.reading = observation_well_reading;
    }

}
