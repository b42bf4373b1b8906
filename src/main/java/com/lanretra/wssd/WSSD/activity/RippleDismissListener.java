/*
 * Closes the survey details screen's current dialog once a ripple animation finishes;
 * details.dialog must be set before then.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class RippleDismissListener implements RippleView.OnRippleCompleteListener {
    final Record_Survey_Details details;

    RippleDismissListener(Record_Survey_Details details) {
        this.details = details;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        details.dialog.dismiss();
    }
}
