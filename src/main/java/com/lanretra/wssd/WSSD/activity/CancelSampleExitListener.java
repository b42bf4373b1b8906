/*
 * Serves as the No button of the sample-collection exit dialog. Closing it leaves the form
 * activity open.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

/**
 * Provide dismissal of current dialog for sample survey.
 */
class CancelSampleExitListener implements RippleView.OnRippleCompleteListener {

    final ShowSampleExitDialogListener listener;

    CancelSampleExitListener(ShowSampleExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(RippleView view) {

        // Dismisses whatever dialog the activity holds at this moment, which is the one
        // ShowSampleExitDialogListener stored there.
        listener.activity.dialog.dismiss();

    }
}
