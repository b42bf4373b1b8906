/*
 * Starts image capture for a field on the survey form. Before capturing, it records on the
 * activity which button and field key the capture is for.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class SurveyCameraClickListener implements View.OnClickListener {

    final Record_Survey_Details details;
    final Button button;
    final int index;

    SurveyCameraClickListener(Record_Survey_Details recordSurveyDetails, Button button1, int position) {
        details = recordSurveyDetails;
        button = button1;
        index = position;
    }

    @Override
    public void onClick(View v) {
        // Stores the button's view id as itemIndex.
        details.itemIndex = button.getId();
        // The key is taken from keyList at the position given when the listener was built.
        details.imageFieldKey = (String) details.keyList.get(index);

        // capture picture
        if (!CameraActivity.hasCamera(details)) {
            // Both fields above are already set when this message is shown.
            Toast.makeText(details.getApplicationContext(), "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_SHORT).show();
        } else
            // Start capture activity
            CameraActivity.startCapture(details);
    }
}
