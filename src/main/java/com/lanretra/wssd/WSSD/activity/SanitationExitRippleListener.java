/*
 * Leaves the sanitation status screen after the exit ripple: the dialog is closed first, captured
 * images are removed, and the activity finishes with the pull_in_left and pull_out_right
 * animations.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

class SanitationExitRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    /**
     * Called after ripple animation is complete.Back to previous screen
     *
     * @param rippleView view
     */
    @Override
    public void onComplete(RippleView rippleView) {
        /**
         * dismiss the dialog
         */
        sanitation.dialog.dismiss();
        CameraActivity.deleteAllImages();
        sanitation.finish();
        // Called right after finish so that these two animations replace the default closing
        // animation.
        sanitation.overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }
    SanitationExitRippleListener(Record_Functional_Status_of_Sanitation record_functional_status_of_sanitation) {
        this.sanitation = record_functional_status_of_sanitation;
    }

}
