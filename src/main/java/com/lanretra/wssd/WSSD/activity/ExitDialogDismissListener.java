/*
 * Handles the No button wired by ExitDialogShowListener. It dismisses whichever dialog the reading
 * activity holds in its dialog field at the moment of the click.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class ExitDialogDismissListener implements RippleView.OnRippleCompleteListener{

    final ExitDialogShowListener owner;

    ExitDialogDismissListener(ExitDialogShowListener owner){
        this.owner = owner;
    }
    @Override
    public void onComplete(RippleView rippleView) {
        owner.reading.dialog.dismiss();
    }
}
