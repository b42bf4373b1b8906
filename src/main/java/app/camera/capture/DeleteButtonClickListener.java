/*
 * Handles a tap on a thumbnail's delete button by showing a confirmation dialog that the back key
 * cannot dismiss. Completing the Yes ripple removes the row through DeleteYesRippleListener, which
 * receives the button id; completing the No ripple only closes the dialog. Plain button clicks do
 * nothing, because the work runs when the ripple animation completes.
 */
package app.camera.capture;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

final class DeleteButtonClickListener implements View.OnClickListener {
	final Activity			activity;
	/**
	 * The row's parent and the row itself; DeleteYesRippleListener removes the row from this
	 * container.
	 */
	final LinearLayout		container;
	final RelativeLayout	itemLayout;

	DeleteButtonClickListener(Activity activity, LinearLayout container, RelativeLayout itemLayout) {
		this.activity = activity;
		this.container = container;
		this.itemLayout = itemLayout;
	}

	private void showDeleteDialog(int buttonId) {
		Dialog dialog = new Dialog(this.activity);
		// Feature 1 is Window.FEATURE_NO_TITLE.
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.delete_dialogbox);
		RippleView rippleYes = (RippleView) dialog.findViewById(R.id.rippleDelYes);
		RippleView rippleNo = (RippleView) dialog.findViewById(R.id.rippleDelNo);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		// The back key cannot close the dialog; only the two ripple listeners dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		Button buttonYes = (Button) dialog.findViewById(R.id.btnDelYes);
		Button buttonNo = (Button) dialog.findViewById(R.id.btnDelNO);
		rippleYes.setOnRippleCompleteListener(new DeleteYesRippleListener(this, buttonId, dialog));
		buttonYes.setOnClickListener(new DeleteYesClickListener(this));
		rippleNo.setOnRippleCompleteListener(new DeleteNoRippleListener(this, dialog));
		buttonNo.setOnClickListener(new DeleteNoClickListener(this));
	}

	public void onClick(View view) {
		// This id came from nextButtonId when addCapturedImage created the button.
		int buttonId = view.getId();
		this.showDeleteDialog(buttonId);
	}
}
