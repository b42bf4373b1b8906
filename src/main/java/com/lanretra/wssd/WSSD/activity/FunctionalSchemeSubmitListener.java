package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;
import app.camera.capture.CameraActivity;

/**
 * Runs when submit is pressed on the scheme status form. It either asks the user to confirm the
 * image or validates the form and offers to save.
 */
class FunctionalSchemeSubmitListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Scheme_Status activity;

    FunctionalSchemeSubmitListener(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // validateForm only sets formValid, so it is reset before each check.
        activity.formValid = false;
        // Images are confirmed once the image dialog's Yes has set hasUserData.
        if (!CameraActivity.getImagePaths().isEmpty() && !activity.imagesConfirmed) {
            Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
        } else {
            activity.validateForm();
            if (activity.formValid) {
                activity.showSaveDialog();
            } else {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
