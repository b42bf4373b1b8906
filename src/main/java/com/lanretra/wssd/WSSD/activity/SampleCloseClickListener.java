/*
 * Closes the sample collection screen from its dialog. The dialog is dismissed before the activity
 * finishes, CameraActivity deletes all images, and the slide animation is set right after finish
 * so it governs the exit.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

final class SampleCloseClickListener implements RippleView.OnRippleCompleteListener
{
	final Record_Sample_Collection_Details owner;

	SampleCloseClickListener(Record_Sample_Collection_Details owner) {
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
