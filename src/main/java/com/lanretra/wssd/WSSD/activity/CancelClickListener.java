/*
 * Closes the scheme status form's dialog through activity.dialog once the ripple animation on the
 * pressed view has finished.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class CancelClickListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Scheme_Status activity;

    CancelClickListener(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        activity.dialog.dismiss();
    }
}
