package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

/**
 * Confirms leaving the sample collection form.
 * Dismisses the existing dialog, finishes the activity and applies the exit animation.
 */
class ConfirmExitListener implements RippleView.OnRippleCompleteListener {

    final ShowSampleExitDialogListener listener;

    ConfirmExitListener(ShowSampleExitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(RippleView view) {
        listener.activity.dialog.dismiss();
        // Captured images are deleted before the activity finishes, so confirming the exit
        // discards every photo taken for this form.
        CameraActivity.deleteAllImages();
        listener.activity.finish();
        listener.activity.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
}
