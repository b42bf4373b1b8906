/*
 * Exit action run when a ripple finishes: it dismisses the dialog of the reading screen reached
 * through the holder, deletes all captured images, finishes that screen and plays the pull_in_left
 * and pull_out_right transition.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

class NestedSanitationExitRippleListener implements RippleView.OnRippleCompleteListener {
    final ExitDialogShowListener holder;

    @Override
    public void onComplete(RippleView rippleView) {
        /*
         * dismiss the dialog
         */
        holder.reading.dialog.dismiss();
        CameraActivity.deleteAllImages();
        holder.reading.finish();
        holder.reading.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
    NestedSanitationExitRippleListener(ExitDialogShowListener wellReadingHolder) {
        this.holder = wellReadingHolder;
    }

}
