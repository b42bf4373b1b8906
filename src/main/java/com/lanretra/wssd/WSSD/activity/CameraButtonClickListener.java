/*
 * Click handler for a photo button on the sample collection form: it saves which button and schema
 * key the photo is for, then starts camera capture, or shows a toast if the device has no camera.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class CameraButtonClickListener implements View.OnClickListener {
    final Record_Sample_Collection_Details details;
    final Button button;
    final int index;

    CameraButtonClickListener(Record_Sample_Collection_Details details, Button button, int index) {
        this.details = details;
        this.button = button;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Both fields are written before the camera check, so they change even when the capture
        // never starts.
        details.itemIndex = button.getId();
        details.pendingLabel = (String) details.schemaKeys.get(index);
        if (!CameraActivity.hasCamera(details)) {
            Toast.makeText(details.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_SHORT).show();
        } else {
            CameraActivity.startCapture(details);
        }
    }
}
