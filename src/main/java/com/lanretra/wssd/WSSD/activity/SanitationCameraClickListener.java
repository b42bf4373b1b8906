/*
 * Starts image capture for a field on the sanitation status form. Before capturing, it records on
 * the activity which button and field key the capture is for.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class SanitationCameraClickListener implements View.OnClickListener {

    final Record_Functional_Status_of_Sanitation sanitation;
    final Button button;
    final int index;

    SanitationCameraClickListener(Record_Functional_Status_of_Sanitation sanitation, Button button, int index) {
        this.sanitation = sanitation;
        this.button = button;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Stores the button's view id, not the index, as currentIndex.
        sanitation.currentIndex = button.getId();
        // Both fields are set before the camera check, so they change even when no camera exists.
        sanitation.imageFieldKey = (String) sanitation.keyList.get(index);

        if (!CameraActivity.hasCamera(sanitation)) {
            Toast.makeText(
                    sanitation.getApplicationContext(),
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_SHORT).show();
        } else
            // Start capture activity
            CameraActivity.startCapture(sanitation);
    }
}
