/*
 * Handles the No choice in the meeting image dialog. It shows the imgNoToast message and dismisses
 * the dialog currently stored on the meeting screen, leaving capturedImagePaths untouched.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class MeetingImageNoRippleListener implements RippleView.OnRippleCompleteListener {
    final CaptureImageClickListener owner;

    MeetingImageNoRippleListener(CaptureImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Toast.makeText(owner.meeting, owner.meeting.getResources().getString(R.string.imgNoToast), Toast.LENGTH_SHORT).show();
        owner.meeting.dialog.dismiss();
    }
}
