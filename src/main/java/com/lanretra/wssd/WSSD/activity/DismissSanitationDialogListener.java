/*
 * Closes the sanitation screen's current dialog when a ripple finishes, using whatever
 * sanitation.dialog holds at that moment.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class DismissSanitationDialogListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    DismissSanitationDialogListener(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        sanitation.dialog.dismiss();
    }
}
