/*
 * Handles the No button of an exit dialog. It only dismisses the dialog stored on the owner's
 * activity, so the activity and its captured images stay as they are.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class ExitDialogCancelListener implements RippleView.OnRippleCompleteListener {
    final ExitDialogClickListener owner;

    ExitDialogCancelListener(ExitDialogClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onComplete(RippleView rippleView) {
        owner.sanitation.dialog.dismiss();
    }
}
