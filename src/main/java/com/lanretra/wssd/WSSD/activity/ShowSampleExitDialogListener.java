/*
 * Builds the exit dialog for Record_Sample_Collection_Details and stores it, along with its two
 * ripple views, on the activity. Yes goes to ConfirmExitListener, which dismisses the dialog,
 * calls CameraActivity.deleteAllImages and finishes the activity. No goes to
 * CancelSampleExitListener, which only dismisses the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ShowSampleExitDialogListener implements RippleView.OnRippleCompleteListener {

    final Record_Sample_Collection_Details activity;

    ShowSampleExitDialogListener(Record_Sample_Collection_Details activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        activity.dialog = new Dialog(activity.context);
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(R.layout.exit_dialog);
        activity.yesRipple = (RippleView) activity.dialog.findViewById(R.id.rippleExitYes);
        activity.noRipple = (RippleView) activity.dialog.findViewById(R.id.rippleExitNo);
        activity.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Back and outside taps do not close it, so the user must pick one of the buttons.
        activity.dialog.setCancelable(false);
        activity.dialog.show();
        activity.yesRipple.setOnRippleCompleteListener(new ConfirmExitListener(this));
        activity.noRipple.setOnRippleCompleteListener(new CancelSampleExitListener(this));
    }
}
