/*
 * Closes the functional scheme status screen from its dialog: it dismisses the dialog, has
 * CameraActivity delete all images, finishes the activity and applies the slide animation right
 * after finish.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

final class SchemeCloseClickListener implements RippleView.OnRippleCompleteListener
{
	final Record_Functional_Scheme_Status owner;

	SchemeCloseClickListener(Record_Functional_Scheme_Status owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(RippleView v) {
		owner.dialog.dismiss();
		CameraActivity.deleteAllImages();
		owner.finish();
		owner.overridePendingTransition(R.anim.pull_in_left,
				R.anim.pull_out_right);

	}


}
