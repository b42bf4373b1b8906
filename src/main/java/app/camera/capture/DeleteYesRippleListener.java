/*
 * Once the Yes ripple finishes, removes the row from the container and drops its entries from
 * imagePaths and buttonOrder. It then sets the captureImg preference to 1 and closes the dialog.
 * The image file stays on disk.
 */
package app.camera.capture;

import android.app.Dialog;
import android.util.Log;

import app.location.PrefsManager;

import com.andexert.library.RippleView;

class DeleteYesRippleListener implements RippleView.OnRippleCompleteListener {
	final DeleteButtonClickListener	owner;
	final int						buttonId;
	final Dialog					dialog;

	DeleteYesRippleListener(DeleteButtonClickListener owner, int buttonId, Dialog dialog) {
		this.owner = owner;
		this.buttonId = buttonId;
		this.dialog = dialog;
	}

	@Override
	public void onComplete(RippleView rippleView) {
		this.owner.container.removeView(this.owner.itemLayout);
		Log.d("imgpath", CameraActivity.imagePaths.toString());
		Log.d("buttonsid", CameraActivity.buttonOrder.toString());
		Log.d("deleteid", CameraActivity.buttonOrder.toString());
		// A button's position in buttonOrder is also its path's position in imagePaths, so both
		// removals use this index.
		int index = CameraActivity.buttonOrder.indexOf(this.buttonId);
		Log.d("s", String.valueOf(index));
		CameraActivity.imagePaths.remove(index);
		CameraActivity.buttonOrder.remove(index);
		CameraActivity.settings = PrefsManager.getInstance(this.owner.activity.getApplicationContext());
		CameraActivity.settings.putInt("captureImg", 1);
		this.dialog.dismiss();
	}
}
