package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class SanitationDismissRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    /**
     * Called after ripple animation is complete.
     * Dismisses alert saving dialog.
     * @param rippleView view
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // Only closes the dialog. The entered data and captured images stay, so the user can keep
        // editing.
        sanitation.dialog.dismiss();
    }
    SanitationDismissRippleListener(Record_Functional_Status_of_Sanitation record_functional_status_of_sanitation) {
        this.sanitation = record_functional_status_of_sanitation;
    }

}
