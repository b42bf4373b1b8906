/*
 * Submit action for the Observation_Well_Reading screen: after the ripple it decides, from the
 * captured images and the screen's pendingFlag, whether the form may be validated and saved.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

class ObservationSubmitRippleListener implements RippleView.OnRippleCompleteListener {
    final Observation_Well_Reading reading;

    @Override
    public void onComplete(RippleView rippleView) {
        /**
         * Initializing to false
         */
        reading.isValid = false;
        if (!CameraActivity.getImagePaths().isEmpty()) {
            // With images captured, an unset pendingFlag blocks validation and only shows the
            // image-confirm toast; without images the form is validated directly.
            if (!reading.pendingFlag) {
                Toast.makeText(reading.getApplicationContext(), reading.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
            } else {
                reading.validateForm();
                if (reading.isValid) {
                    reading.showSaveDialog();
                } else {
                    Toast.makeText(reading.activityContext, reading.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            reading.validateForm();
            if (reading.isValid) {
                reading.showSaveDialog();
            } else {
                Toast.makeText(reading.activityContext, reading.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
            }
        }
    }
    ObservationSubmitRippleListener(Observation_Well_Reading observation_well_reading) {
        this.reading = observation_well_reading;
    }

}
