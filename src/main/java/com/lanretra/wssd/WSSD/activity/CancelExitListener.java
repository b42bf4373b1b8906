package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

/**
 * Click listener to cancel exit from the filling of form. Retain and stay in the form activity.
 */
class CancelExitListener implements RippleView.OnRippleCompleteListener {

    /**
     * The dialog is reached through the listener that created it, so this dismisses whatever
     * dialog the activity holds at tap time.
     */
    final ShowExitDialogListener listener;

    CancelExitListener(ShowExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(RippleView view) {
        listener.activity.dialog.dismiss();
    }
}
