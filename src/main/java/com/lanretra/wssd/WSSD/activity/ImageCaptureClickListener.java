/*
 * Handles the capture-confirm click on the functional scheme screen. It reads the camera's stored
 * image paths into status. When at least one path exists it opens a confirm dialog; otherwise it
 * shows the capture-error toast. The dialog and its two ripple views are written into status
 * fields, and each dialog listener is built with this object, so those listeners reach the same
 * dialog through status. The index, button, layout, title, message and drawable fields are only
 * held here for them.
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

class ImageCaptureClickListener implements View.OnClickListener {
    final Record_Functional_Scheme_Status status;
    final int index;
    final Button button;
    final LinearLayout layout;
    final TextView titleView;
    final TextView messageView;
    final Drawable drawable;

    ImageCaptureClickListener(Record_Functional_Scheme_Status status, int index, Button button, LinearLayout layout, TextView titleView, TextView messageView, Drawable drawable) {
        this.status = status;
        this.index = index;
        this.button = button;
        this.layout = layout;
        this.titleView = titleView;
        this.messageView = messageView;
        this.drawable = drawable;
    }

    private void showImageConfirmDialog() {
        // status.context must already be set; a dialog already held in status.dialog is replaced,
        // not dismissed.
        status.dialog = new Dialog(status.context);
        status.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        status.dialog.setContentView(R.layout.imageconfirm);
        status.rippleOk = (RippleView) status.dialog.findViewById(R.id.rippleImageYes);
        status.rippleDismiss = (RippleView) status.dialog.findViewById(R.id.rippleImageNo);
        // The animation is set on the window attributes before show, so the opening transition
        // uses it.
        status.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // With cancel off, back presses and outside taps leave the dialog open.
        status.dialog.setCancelable(false);
        status.dialog.show();

        final Button yesButton = (Button) status.dialog.findViewById(R.id.btnImageYes);
        final Button noButton = (Button) status.dialog.findViewById(R.id.btnImageNO);
        // Each control gets a listener built with this object, which gives it access to status and
        // the stored views.
        status.rippleOk.setOnRippleCompleteListener(new SchemeImageYesRippleListener(this));
        yesButton.setOnClickListener(new NoOpSchemeImageYesClickListener(this));
        status.rippleDismiss.setOnRippleCompleteListener(new SchemeImageNoRippleListener(this));
        noButton.setOnClickListener(new NoOpDialogClickListener(this));
    }

    @Override
    public void onClick(View v) {
        status.capturedImagePaths = CameraActivity.getImagePaths();
        // With an empty list the toast appears instead, and no dialog is created.
        if (!status.capturedImagePaths.isEmpty()) {
            showImageConfirmDialog();
        } else {
            Toast.makeText(status, status.getResources().getString(R.string.captureerror), Toast.LENGTH_SHORT).show();
        }
    }
}
