/*
 * Runs when the exit confirmation's ripple finishes: it dismisses the activity's dialog, calls
 * CameraActivity.deleteAllImages, finishes Observation_Well_Reading and plays the slide-back
 * animation.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class ExitYesListener implements RippleView.OnRippleCompleteListener {

    final Observation_Well_Reading activity;

    ExitYesListener(Observation_Well_Reading activity) {
        this.activity = activity;
    }

    //on clicking OK for exit
    @Override
    public void onComplete(RippleView rippleView) {
        this.activity.dialog.dismiss();
        CameraActivity.deleteAllImages();
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right); //back navigation animation
    }
}
