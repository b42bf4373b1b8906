/*
 * Handles the check-image tap on one sanitation row. It pulls the paths captured so far from
 * CameraActivity into the activity's capturedImagePaths; with none it shows the captureerror
 * toast, otherwise it opens a confirmation dialog that cannot be cancelled. The Yes ripple passes
 * this listener to SanitationImageYesRippleListener, which files the paths under the row's key and
 * locks the row using the button, layout, text views and icon held here; the No ripple shows a
 * toast and closes the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class SanitationImageClickListener implements View.OnClickListener {
    final Button button;
    final Drawable checkedIcon;
    final TextView drawableView;
    /**
     * Position in the activity's keyList of the field this row stands for.
     */
    final int index;
    final LinearLayout layout;
    final Record_Functional_Status_of_Sanitation sanitation;
    final TextView statusText;

    SanitationImageClickListener(Record_Functional_Status_of_Sanitation sanitation2, int index2, Button button2, LinearLayout layout2, TextView statusText2, TextView drawableView2, Drawable checkedIcon2) {
        this.sanitation = sanitation2;
        this.index = index2;
        this.button = button2;
        this.layout = layout2;
        this.statusText = statusText2;
        this.drawableView = drawableView2;
        this.checkedIcon = checkedIcon2;
    }

    @Override
    public void onClick(View v) {
        this.sanitation.capturedImagePaths = CameraActivity.getImagePaths();
        if (!this.sanitation.capturedImagePaths.isEmpty()) {
            showImageConfirm();
        } else {
            android.support.v7.app.AppCompatActivity activity = this.sanitation;
            Toast.makeText(activity, activity.getResources().getString(R.string.captureerror), Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageConfirm() {
        Record_Functional_Status_of_Sanitation sanitationActivity = this.sanitation;
        // The dialog is built on the activity's context and stored on the activity, so both ripple
        // listeners close this instance through sanitation.dialog; each tap replaces the earlier
        // reference.
        sanitationActivity.dialog = new Dialog(sanitationActivity.context);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.sanitation.dialog.requestWindowFeature(1);
        this.sanitation.dialog.setContentView(R.layout.imageconfirm);
        Record_Functional_Status_of_Sanitation sanitationActivity1 = this.sanitation;
        sanitationActivity1.imageYesRipple = (RippleView) sanitationActivity1.dialog.findViewById(R.id.rippleImageYes);
        Record_Functional_Status_of_Sanitation sanitationActivity2 = this.sanitation;
        sanitationActivity2.imageNoRipple = (RippleView) sanitationActivity2.dialog.findViewById(R.id.rippleImageNo);
        this.sanitation.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Not cancelable, so back presses and outside taps leave it open until a ripple dismisses
        // it.
        this.sanitation.dialog.setCancelable(false);
        this.sanitation.dialog.show();
        // The plain button listeners set below have empty bodies; the ripple listeners carry the
        // actions.
        final Button btnSave = (Button) this.sanitation.dialog.findViewById(R.id.btnImageYes);
        Button btnCancel = (Button) this.sanitation.dialog.findViewById(R.id.btnImageNO);
        this.sanitation.imageYesRipple.setOnRippleCompleteListener(new SanitationImageYesRippleListener(this));
        btnSave.setOnClickListener(new SanitationCaptureNoOpListener(this));
        this.sanitation.imageNoRipple.setOnRippleCompleteListener(new SanitationImageNoRippleListener(this));
        btnCancel.setOnClickListener(new SanitationPreviewNoOpListener(this));
    }

}
