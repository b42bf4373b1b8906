/*
 * Runs when the exit dialog's Yes ripple finishes. It closes the dialog, deletes every captured
 * image and finishes the activity held by the owner listener, using a left-to-right slide
 * transition.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class ExitAndFinishListener implements RippleView.OnRippleCompleteListener {

    final ExitDialogClickListener owner;

    ExitAndFinishListener(ExitDialogClickListener owner){
        this.owner = owner;
    }
    @Override
    public void onComplete(RippleView rippleView) {
        owner.sanitation.dialog.dismiss();
        CameraActivity.deleteAllImages();
        owner.sanitation.finish();
        // This runs right after finish() so the slide animation replaces the default closing
        // animation.
        owner.sanitation.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
