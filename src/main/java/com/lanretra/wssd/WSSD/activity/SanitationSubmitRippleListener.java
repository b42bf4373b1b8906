package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

/**
 * Runs when submit is pressed on the sanitation form. It either asks the user to confirm the image
 * or validates the form and offers to save.
 */
class SanitationSubmitRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    /**
     * Called after ripple animation is complete.
     * Forwards data to validate form or to a confirm pop for submission.
     *
     * @param rippleView view
     */
    @Override
    public void onComplete(RippleView rippleView) {
        /**
         * Initializing to false
         */
        sanitation.formValid = false;
        /**
         * checks whether or not an image was captured
         */
        if (!CameraActivity.getImagePaths().isEmpty()) {
            /**
             * checks readOnly
             */
            if (!sanitation.readOnly) {
                // Images are present but readOnly is unset, so the form is neither validated nor
                // saved.
                Toast.makeText(sanitation.getApplicationContext(), sanitation.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
            } else {
                // validateForm sets formValid. The reset above stops a true result from an earlier
                // tap from opening the save dialog.
                sanitation.validateForm();
                if (sanitation.formValid)
                    sanitation.showSaveDialog();
                else {
                    Toast.makeText(sanitation.context, sanitation.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // With no images captured, the form is validated and saved without any image
            // confirmation.
            sanitation.validateForm();
            if (sanitation.formValid)
                sanitation.showSaveDialog();
            else {
                Toast.makeText(sanitation.context, sanitation.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
            }
        }
    }
    SanitationSubmitRippleListener(Record_Functional_Status_of_Sanitation record_functional_status_of_sanitation) {
        this.sanitation = record_functional_status_of_sanitation;
    }

}
