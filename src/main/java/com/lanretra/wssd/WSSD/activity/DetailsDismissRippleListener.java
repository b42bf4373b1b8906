/*
 * Ripple listener that closes the details screen's dialog once the ripple animation finishes.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

/** Ripple listener that dismisses the sample collection details dialog. */
class DetailsDismissRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Sample_Collection_Details details;

    DetailsDismissRippleListener(Record_Sample_Collection_Details details) {
        this.details = details;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Reads details.dialog when the ripple completes, so whichever dialog is assigned at that
        // moment is the one closed.
        this.details.dialog.dismiss();
    }
}
