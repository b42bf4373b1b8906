/*
 * Starts camera capture for one image field of the functional scheme screen, or shows a toast when
 * the device has no camera. Before either, it records on status which button and which key the
 * capture belongs to.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class SchemeCameraClickListener implements View.OnClickListener {
    final Record_Functional_Scheme_Status status;
    final Button button;
    final int index;

    SchemeCameraClickListener(Record_Functional_Scheme_Status status, Button button, int index) {
        this.status = status;
        this.button = button;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // pageIndex and imageFieldKey are set before the camera check, so they change even when
        // capture is refused.
        status.pageIndex = button.getId();
        // index must be a valid position in status.allKeys; otherwise get throws before the camera
        // check runs.
        status.imageFieldKey = status.allKeys.get(index);
        if (!CameraActivity.hasCamera(status)) {
            Toast.makeText(status.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_SHORT).show();
        } else {
            // The activity itself is passed as the capture caller.
            CameraActivity.startCapture(status);
        }
    }
}
