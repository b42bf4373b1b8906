/*
 * Handles a tap on a meeting form's upload control. It copies the paths captured so far by
 * CameraActivity into meeting.capturedImagePaths. If that list has entries it opens a confirmation
 * dialog; otherwise it shows the captureerror toast. The dialog and its Yes and No ripple views
 * are written into shared fields of Manage_Minutes_of_Meeting. Each of the four listeners attached
 * to them receives this object, which is how they reach the meeting screen.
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

class CaptureImageClickListener implements View.OnClickListener{
    final Manage_Minutes_of_Meeting meeting;
    /**
     * Position of this field's key in the meeting screen's key list, held here so the listeners
     * given this object can reach it.
     */
    final int index;
    final Button button;
    final LinearLayout layout;
    final TextView titleView;
    final TextView subtitleView;
    final Drawable icon;

    CaptureImageClickListener(Manage_Minutes_of_Meeting meeting, int index, Button button, LinearLayout layout, TextView titleView, TextView subtitleView, Drawable icon) {
        this.meeting = meeting;
        this.index = index;
        this.button = button;
        this.layout = layout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.icon = icon;
    }

    /**
     * A new dialog is built on each call and stored in meeting.dialog, which the Yes and No
     * listeners later dismiss. imageYesRipple and imageNoRipple are overwritten as well.
     */
    private void showImageConfirmDialog() {
        meeting.dialog = new Dialog(meeting.context);
        meeting.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        meeting.dialog.setContentView(R.layout.imageconfirm);
        meeting.imageYesRipple = (RippleView) meeting.dialog.findViewById(R.id.rippleImageYes);
        meeting.imageNoRipple = (RippleView) meeting.dialog.findViewById(R.id.rippleImageNo);
        // This is set before show, so the animation applies to the dialog's first appearance.
        meeting.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Because the dialog can't be cancelled, back presses and outside touches leave it open,
        // and only a call to meeting.dialog.dismiss closes it.
        meeting.dialog.setCancelable(false);
        meeting.dialog.show();

        final Button btnYes = (Button) meeting.dialog.findViewById(R.id.btnImageYes);
        final Button btnNo = (Button) meeting.dialog.findViewById(R.id.btnImageNO);

        // Each choice gets two listeners: one runs when the ripple finishes and one runs on a
        // plain click of the button.
        meeting.imageYesRipple.setOnRippleCompleteListener(new ImageUploadClickListener(this));
        btnYes.setOnClickListener(new ImageYesClickListener(this));
        meeting.imageNoRipple.setOnRippleCompleteListener(new MeetingImageNoRippleListener(this));
        btnNo.setOnClickListener(new ImageNoClickListener(this));


    }

    @Override
    public void onClick(View v) {
        // The paths are read at tap time, so images captured since the previous tap are included.
        meeting.capturedImagePaths = CameraActivity.getImagePaths();
        if (!meeting.capturedImagePaths.isEmpty()) {
            showImageConfirmDialog();
        }else{
            Toast.makeText(meeting, meeting.getResources().getString(R.string.captureerror), Toast.LENGTH_SHORT).show();
        }
    }
}
