/*
 * Starts image capture for one row of the observation well reading form: it records the pressed
 * button's id and the field key at this row's index on the activity, then opens the camera if the
 * device has one, otherwise shows a toast.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class ObservationCaptureClickListener implements View.OnClickListener {
    final Button button;
    final int index;
    final Observation_Well_Reading reading;

    ObservationCaptureClickListener(Observation_Well_Reading reading2, Button button2, int index2) {
        this.reading = reading2;
        this.button = button2;
        this.index = index2;
    }

    @Override
    public void onClick(View v) {
        // repeatIndex receives a view id, not a list position.
        this.reading.repeatIndex = this.button.getId();
        Observation_Well_Reading wellReading = this.reading;
        // allKeys must hold an entry at index, else get throws before the camera check.
        wellReading.imageFieldKey = (String) wellReading.allKeys.get(this.index);
        if (!CameraActivity.hasCamera(this.reading)) {
            Toast.makeText(this.reading.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_SHORT).show();
            return;
        }
        CameraActivity.startCapture(this.reading);
    }
}
