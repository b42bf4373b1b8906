/*
 * Closes the well-reading screen's current dialog once a ripple finishes, reading reading.dialog
 * at that moment.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class DismissReadingDialogListener implements RippleView.OnRippleCompleteListener {
    final Observation_Well_Reading reading;

    DismissReadingDialogListener(Observation_Well_Reading reading) {
        this.reading = reading;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        reading.dialog.dismiss();
    }
}
