/*
 * Click handler for the No button that does nothing; DeleteNoRippleListener dismisses the dialog
 * instead.
 */
package app.camera.capture;

import android.view.View;

class DeleteNoClickListener implements View.OnClickListener {
	final DeleteButtonClickListener	owner;

	DeleteNoClickListener(DeleteButtonClickListener owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
	}
}
