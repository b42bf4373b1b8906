/*
 * Closes the meeting screen, reached through the enclosing close listener's meeting field. It
 * dismisses the dialog first, has CameraActivity delete all images, then finishes the activity and
 * applies the slide animation right after finish.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

final class NestedCloseClickListener implements RippleView.OnRippleCompleteListener
{
	final MeetingCloseClickListener nested;

	NestedCloseClickListener(MeetingCloseClickListener nested) {
		this.nested = nested;
	}

	@Override
	public void onComplete(RippleView v) {
		nested.meeting.dialog.dismiss();
		CameraActivity.deleteAllImages();
		nested.meeting.finish();
		nested.meeting.overridePendingTransition(R.anim.pull_in_left,
				R.anim.pull_out_right);

	}



}
