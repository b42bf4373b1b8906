package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.widget.Toast;

import app.camera.capture.CameraActivity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

/**
 * Save handler for the meeting minutes form: checks the attendee count, pending images and form
 * validity, in that order.
 */
final class MeetingSaveClickListener implements RippleView.OnRippleCompleteListener
{
    final Manage_Minutes_of_Meeting owner;

    MeetingSaveClickListener(Manage_Minutes_of_Meeting owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView v) {

        // Reset before validateForm so a true left from an earlier tap cannot open the save
        // dialog.
        owner.formValid = false;

        // Checks the members count and displays an error dialog if the check fails.
        // Otherwise, continues with the standard workflow
        if (!owner.attendeesWithinTotal()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(owner.context);
            adb.setTitle(owner.context.getResources().getString(R.string.errortitle));
            adb.setMessage(owner.context.getResources().getString(R.string.members_count_error_msg));
            adb.setPositiveButton(owner.context.getResources().getString(R.string.ok), new DialogNoOpListener(this));
            adb.show();
        } else if (CameraActivity.getImagePaths().isEmpty()) {
            owner.validateForm();
            if (owner.formValid)
                owner.showSaveDialog();
            else
                Toast.makeText(owner.context, owner.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
        } else {
            // With images not yet confirmed, only a confirmation toast is shown and nothing is
            // saved; once they are confirmed, saving goes on as if there were no images.
            if (!owner.imagesConfirmed)
                Toast.makeText(owner.getApplicationContext(), owner.getResources().getString(R.string.imgconfirm), Toast.LENGTH_SHORT).show();
            else {
                owner.validateForm();
                if (owner.formValid)
                    owner.showSaveDialog();
                else
                    Toast.makeText(owner.context, owner.getResources().getString(R.string.errormsg), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
