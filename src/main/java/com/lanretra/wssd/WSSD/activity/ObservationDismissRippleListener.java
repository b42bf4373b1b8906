/*
 * Closes the Observation_Well_Reading screen's dialog once the ripple animation completes, leaving
 * the screen itself open and its form data untouched.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class ObservationDismissRippleListener implements RippleView.OnRippleCompleteListener {
    final Observation_Well_Reading reading;

    @Override
    public void onComplete(RippleView rippleView) {
        reading.dialog.dismiss();
    }
    ObservationDismissRippleListener(Observation_Well_Reading observation_well_reading) {
        this.reading = observation_well_reading;
    }

}
