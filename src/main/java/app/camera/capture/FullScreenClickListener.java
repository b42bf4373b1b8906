/*
 * Opens the FullScreenImage activity when a thumbnail is tapped. It passes the stamped image as
 * PNG bytes in the "image" extra; these bytes were encoded by addCapturedImage when the row was
 * built. NullPointerException and NetworkOnMainThreadException are printed and not rethrown.
 */
package app.camera.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.NetworkOnMainThreadException;
import android.view.View;

import com.lanretra.wssd.WSSD.activity.FullScreenImage;

final class FullScreenClickListener implements View.OnClickListener {
	final Activity	activity;
	final byte[]	imageBytes;

	FullScreenClickListener(Activity activity, byte[] imageBytes) {
		this.activity = activity;
		this.imageBytes = imageBytes;
	}

	public void onClick(View view) {
		try {
			Intent intent = new Intent(this.activity, FullScreenImage.class);
			intent.putExtra("image", this.imageBytes);
			this.activity.startActivity(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}
	}
}
