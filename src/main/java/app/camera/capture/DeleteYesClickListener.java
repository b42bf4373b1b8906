/*
 * Click handler for the Yes button that does nothing; DeleteYesRippleListener performs the
 * deletion.
 */
package app.camera.capture;

import android.view.View;

class DeleteYesClickListener implements View.OnClickListener {
	final DeleteButtonClickListener	owner;

	DeleteYesClickListener(DeleteButtonClickListener owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
	}
}
