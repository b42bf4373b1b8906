/*
 * Handles the check-image tap on one observation row. It pulls the paths captured so far from
 * CameraActivity into the activity's capturedImagePaths; with none it shows the captureerror
 * toast, otherwise it opens a confirmation dialog that cannot be cancelled. The Yes ripple hands
 * this listener to ObservationImageYesRippleListener, which saves the paths under the row's key
 * and locks the row with the button, layout, text views and icon kept here; the No ripple toasts
 * and closes.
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

class ObservationImageClickListener implements View.OnClickListener {
    final Button button;
    final Drawable checkedIcon;
    final TextView drawableView;
    /**
     * Position in the activity's allKeys of the field this row stands for.
     */
    final int index;
    final LinearLayout layout;
    final Observation_Well_Reading reading;
    final TextView statusText;

    ObservationImageClickListener(Observation_Well_Reading reading2, int index2, Button button2, LinearLayout layout2, TextView statusText2, TextView drawableView2, Drawable checkedIcon2) {
        this.reading = reading2;
        this.index = index2;
        this.button = button2;
        this.layout = layout2;
        this.statusText = statusText2;
        this.drawableView = drawableView2;
        this.checkedIcon = checkedIcon2;
    }

    @Override
    public void onClick(View v) {
        this.reading.capturedImagePaths = CameraActivity.getImagePaths();
        if (!this.reading.capturedImagePaths.isEmpty()) {
            showImageConfirm();
        } else {
            android.support.v7.app.AppCompatActivity activity = this.reading;
            Toast.makeText(activity, activity.getResources().getString(R.string.captureerror), Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageConfirm() {
        Observation_Well_Reading wellReading = this.reading;
        // The dialog is stored on the activity so the Yes and No listeners close this instance
        // through reading.dialog; each tap replaces the earlier reference.
        wellReading.dialog = new Dialog(wellReading.activityContext);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.reading.dialog.requestWindowFeature(1);
        this.reading.dialog.setContentView(R.layout.imageconfirm);
        Observation_Well_Reading wellReading1 = this.reading;
        wellReading1.imageYesRipple = (RippleView) wellReading1.dialog.findViewById(R.id.rippleImageYes);
        Observation_Well_Reading wellReading2 = this.reading;
        wellReading2.imageNoRipple = (RippleView) wellReading2.dialog.findViewById(R.id.rippleImageNo);
        this.reading.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Not cancelable, so back presses and outside taps leave it open until a ripple dismisses
        // it.
        this.reading.dialog.setCancelable(false);
        this.reading.dialog.show();
        // The plain button listeners set below have empty bodies; the ripple listeners carry the
        // actions.
        final Button yesButton = (Button) this.reading.dialog.findViewById(R.id.btnImageYes);
        Button noButton = (Button) this.reading.dialog.findViewById(R.id.btnImageNO);
        this.reading.imageYesRipple.setOnRippleCompleteListener(new ObservationImageYesRippleListener(this));
        yesButton.setOnClickListener(new ReadingNoOpClickListener(this));
        this.reading.imageNoRipple.setOnRippleCompleteListener(new ImageNoToastRippleListener(this));
        noButton.setOnClickListener(new ReadingNoOpTapListener(this));
    }

}
