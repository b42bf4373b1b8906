/*
 * Handles the confirm button of an image field on the survey form. It reads the images captured so
 * far from CameraActivity. If there are none, it shows an error toast; otherwise it opens a fixed
 * confirmation dialog. The dialog and its two ripple views are stored in fields of
 * Record_Survey_Details. Each yes/no listener gets this object, so it can reach the image field's
 * button, the layout, both text views, the drawable and the index kept here.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ImageConfirmClickListener implements View.OnClickListener {
    final Record_Survey_Details details;
    final int index;

    /**
     * Holds the constructor's retakeImageBtn.
     */
    final LinearLayout layout;
    final Button button;
    /**
     * Holds the constructor's serverText. firstText holds fileName.
     */
    final TextView secondText;
    final TextView firstText;
    final Drawable drawable;

    ImageConfirmClickListener(Record_Survey_Details recordSurveyDetails, int position, Button captureButton2,
                              LinearLayout retakeImageBtn, TextView fileName, TextView serverText, Drawable
                                      drawable) {
        details = recordSurveyDetails;
        index = position;
        button = captureButton2;
        layout = retakeImageBtn;
        firstText = fileName;
        secondText = serverText;
        this.drawable = drawable;
    }

    private void showImageConfirmDialog() {
        // A new dialog replaces the activity's dialog field on each call.
        details.dialog = new Dialog(details.context);
        details.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        details.dialog.setContentView(R.layout.imageconfirm);
        details.imageYesRipple = (RippleView) details.dialog.findViewById(R.id.rippleImageYes);
        details.imageNoRipple = (RippleView) details.dialog.findViewById(R.id.rippleImageNo);
        // Set before show() so that the open animation applies.
        details.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Not cancellable, so the user must answer yes or no.
        details.dialog.setCancelable(false);
        details.dialog.show();
        Button exitYesBtn = (Button) details.dialog.findViewById(R.id.btnImageYes);
        Button exitNoBtn = (Button) details.dialog.findViewById(R.id.btnImageNO);
        // The ripple views and the plain buttons under them each get their own listener.
        details.imageYesRipple.setOnRippleCompleteListener(new SurveyImageYesRippleListener(this));
        exitYesBtn.setOnClickListener(new SurveyNoOpClickListener(ImageConfirmClickListener.this));
        details.imageNoRipple.setOnRippleCompleteListener(new SurveyImageNoRippleListener(this));
        exitNoBtn.setOnClickListener(new NoOpSurveyImageNoClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Kept in the activity field as well as tested here.
        details.capturedImagePaths = CameraActivity.getImagePaths();
        // Ask for confirmation only when captured images exist
        if (!details.capturedImagePaths.isEmpty())
            showImageConfirmDialog();
        else
            Toast.makeText(details, details.getResources().getString(R.string.captureerror),
                    Toast.LENGTH_SHORT).show();
    }
}
