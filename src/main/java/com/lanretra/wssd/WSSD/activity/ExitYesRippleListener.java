/*
 * Confirms leaving the survey screen: it closes the exit dialog, deletes every image held by
 * CameraActivity, finishes the activity and plays a slide transition.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class ExitYesRippleListener implements RippleView.OnRippleCompleteListener {
    final ExitClickRippleListener owner;

    ExitYesRippleListener(ExitClickRippleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        owner.survey.dialog.dismiss();
        CameraActivity.deleteAllImages();
        owner.survey.finish();
        // This follows finish so the slide animation applies to this exit.
        owner.survey.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
