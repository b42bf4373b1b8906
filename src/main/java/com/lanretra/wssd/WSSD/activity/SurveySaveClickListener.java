package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;

import app.camera.capture.CameraActivity;

class SurveySaveClickListener implements RippleView.OnRippleCompleteListener{

    final Record_Survey_Details details;

    SurveySaveClickListener(Record_Survey_Details details){
        this.details = details;
    }

    /**
     * formValid is reset first so an earlier validation cannot leave it true. Only validateLayout
     * sets it again.
     */
    @Override
    public void onComplete(RippleView rippleView) {

        /**
         * Validates the form and opens the save dialog when it is valid;
         * otherwise a message is shown.
         */
        this.details.formValid = false;
        final ArrayList<String> imageList = CameraActivity.getImagePaths();

        // A null image list does nothing and shows no message.
        if(imageList != null) {
            // With no captured images, the form is validated straight away.
            if (imageList.isEmpty()) {
                details.validateLayout(details.rootLayout);

                if (details.formValid) {
                    details.showSaveDialog();
                } else {
                    Toast.makeText(details.context, details.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
                }

            } else {
                // When images were captured but imagesConfirmed is false, only a confirmation
                // message is shown and the form is not validated.
                if (!this.details.imagesConfirmed) {
                    Toast.makeText(this.details.getApplicationContext(), this.details.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
                } else {
                    details.validateLayout(this.details.rootLayout);

                    if (this.details.formValid) {
                        this.details.showSaveDialog();
                    } else {
                        Toast.makeText(details.context, details.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
