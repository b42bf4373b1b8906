/*
 * Ripple handler whose only action is to dismiss the dialog currently held in the activity's
 * dialog field, whichever dialog that is.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class CloseDialogListener implements RippleView.OnRippleCompleteListener {

    final Manage_Minutes_of_Meeting activity;

    CloseDialogListener(Manage_Minutes_of_Meeting activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {

        activity.dialog.dismiss();

    }
}
