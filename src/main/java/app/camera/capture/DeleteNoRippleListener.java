/*
 * Closes the delete dialog once the No ripple animation finishes, without changing any rows, paths
 * or button ids.
 */
package app.camera.capture;

import android.app.Dialog;

import com.andexert.library.RippleView;

class DeleteNoRippleListener implements RippleView.OnRippleCompleteListener {
	final DeleteButtonClickListener	owner;
	final Dialog					dialog;

	DeleteNoRippleListener(DeleteButtonClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onComplete(RippleView rippleView) {
		this.dialog.dismiss();
	}
}
