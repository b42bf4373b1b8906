/*
 * Sample collection version of the image confirm flow. A click loads the camera's stored paths
 * into details.capturedImagePaths, then either opens a confirm dialog or shows the capture-error
 * toast. The dialog is kept in details.dialog and its ripples in details.pendingRipple and
 * details.imageNoRipple, so listeners created with this object find them again through details.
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

/**
 * A click reads the captured image paths into details.enumExclude and asks for confirmation only
 * when at least one exists.
 */
class SampleImageCaptureClickListener implements View.OnClickListener {
    final Record_Sample_Collection_Details details;
    final int index;
    final Button button;
    final LinearLayout layout;
    final TextView titleView;
    final TextView messageView;
    final Drawable drawable;

    SampleImageCaptureClickListener(Record_Sample_Collection_Details details, int index, Button button, LinearLayout layout, TextView titleView, TextView messageView, Drawable drawable) {
        this.details = details;
        this.index = index;
        this.button = button;
        this.layout = layout;
        this.titleView = titleView;
        this.messageView = messageView;
        this.drawable = drawable;
    }

    private void showImageConfirmDialog() {
        // details.context must be non-null; a dialog already stored in details.dialog is replaced,
        // not dismissed.
        details.dialog = new Dialog(details.context);
        details.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        details.dialog.setContentView(R.layout.imageconfirm);
        details.pendingRipple = (RippleView) details.dialog.findViewById(R.id.rippleImageYes);
        details.imageNoRipple = (RippleView) details.dialog.findViewById(R.id.rippleImageNo);
        // The animation is set on the window attributes before show, so the opening transition
        // uses it.
        details.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Non-cancelable: back presses and outside taps leave the dialog open.
        details.dialog.setCancelable(false);
        details.dialog.show();

        // The buttons are looked up in the imageconfirm layout, which setContentView installed
        // above.
        final Button yesButton = (Button) details.dialog.findViewById(R.id.btnImageYes);
        final Button noButton = (Button) details.dialog.findViewById(R.id.btnImageNO);
        // Ripple listeners fire when a ripple animation completes; the plain click listeners on
        // the buttons are registered separately.
        details.pendingRipple.setOnRippleCompleteListener(new UploadDoneRippleListener(this));
        yesButton.setOnClickListener(new NoOpCellClickListener(this));
        details.imageNoRipple.setOnRippleCompleteListener(new ImageMissingDialogRippleListener(this));
        noButton.setOnClickListener(new DialogNoClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // The path list is read fresh on every click, replacing whatever list details held before.
        details.capturedImagePaths = CameraActivity.getImagePaths();
        if (!details.capturedImagePaths.isEmpty()) {
            showImageConfirmDialog();
        } else {
            Toast.makeText(details, details.getResources().getString(R.string.captureerror), Toast.LENGTH_SHORT).show();
        }
    }
}
