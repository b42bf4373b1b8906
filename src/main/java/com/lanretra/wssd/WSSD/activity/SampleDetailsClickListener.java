package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

/**
 * Runs when Save is pressed on the sample collection form. Images taken but not confirmed only
 * raise a toast; otherwise the form is validated and the save dialog offered.
 */
class SampleDetailsClickListener implements RippleView.OnRippleCompleteListener {
    final Record_Sample_Collection_Details details;

    SampleDetailsClickListener(Record_Sample_Collection_Details details) {
        this.details = details;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // validateForm only sets formValid, so it is reset before each check.
        details.formValid = false;
        // editable is set once the captured images are confirmed.
        if (!CameraActivity.getImagePaths().isEmpty() && !details.editable) {
            Toast.makeText(details.getApplicationContext(), details.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
        } else {
            details.validateForm();
            if (details.formValid) {
                details.showSaveDialog();
            } else {
                Toast.makeText(details.context, details.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
