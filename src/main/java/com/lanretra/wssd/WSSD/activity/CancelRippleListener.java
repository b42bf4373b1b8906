/*
 * When the cancel ripple finishes, closes the meeting dialog, deletes all captured images through
 * CameraActivity, finishes the meeting screen and plays a slide-out transition.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

/**
 * Dismisses the dialog and closes the meeting screen.
 */
class CancelRippleListener implements RippleView.OnRippleCompleteListener {
    final Manage_Minutes_of_Meeting meeting;

    CancelRippleListener(Manage_Minutes_of_Meeting meeting) {
        this.meeting = meeting;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        meeting.dialog.dismiss();
        CameraActivity.deleteAllImages();
        meeting.finish();
        // Called after finish() so this animation takes the place of the default exit animation.
        meeting.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
