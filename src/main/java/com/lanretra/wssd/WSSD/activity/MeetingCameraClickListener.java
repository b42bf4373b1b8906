/*
 * Starts image capture for one field of the meeting form. It records the tapped button's id and
 * the field key at index into shared fields of the meeting screen, then launches the camera, or
 * shows a toast if the device has none.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

class MeetingCameraClickListener implements View.OnClickListener{
    final Manage_Minutes_of_Meeting meeting;
    final Button button;
    final int index;

    MeetingCameraClickListener(Manage_Minutes_of_Meeting meeting, Button button, int index) {
        this.meeting = meeting;
        this.button = button;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // These are set before the camera check, so they reflect the latest tap even when no
        // camera is found.
        meeting.currentPosition = button.getId();
        meeting.imageFieldKey = meeting.allKeys.get(index);
        if (!CameraActivity.hasCamera(meeting)) {
            Toast.makeText(meeting.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_SHORT).show();
        } else {
            CameraActivity.startCapture(meeting);
        }
    }
}
