/*
 * Ripple-complete handler that closes the survey details screen: it dismisses its dialog, deletes
 * all captured images through CameraActivity, then finishes the activity.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class FinishClickListener implements RippleView.OnRippleCompleteListener {
    final Record_Survey_Details details;

    FinishClickListener(Record_Survey_Details details) {
        this.details = details;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        details.dialog.dismiss();
        CameraActivity.deleteAllImages();
        details.finish();
        // Called after finish() so this slide animation replaces the default exit transition.
        details.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
