/*
 * Opens the exit confirmation dialog for Record_Functional_Scheme_Status and wires its two
 * buttons. The new dialog and both ripple views are stored on the activity. CancelExitListener can
 * therefore dismiss the dialog through this listener's activity field, and the Yes button is
 * handled by SchemeCloseClickListener.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ShowExitDialogListener implements RippleView.OnRippleCompleteListener {

    final Record_Functional_Scheme_Status activity;

    ShowExitDialogListener(Record_Functional_Scheme_Status activity) {
        this.activity = activity;
    }

    // Add functionality to exitDialog and disable back button of phone
    @Override
    public void onComplete(RippleView rippleView) {
        // A fresh Dialog is created on each call and replaces activity.dialog; this is the dialog
        // both button handlers later close.
        activity.dialog = new Dialog(activity.context);
        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(R.layout.exit_dialog);
        activity.rippleYes = (RippleView) activity.dialog
                .findViewById(R.id.rippleExitYes);
        activity.rippleNo = (RippleView) activity.dialog
                .findViewById(R.id.rippleExitNo);
        activity.dialog
                .getWindow()
                .getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Because the dialog is not cancelable, only the two buttons can close it.
        activity.dialog.setCancelable(false);
        activity.dialog.show();
        activity.rippleYes
                .setOnRippleCompleteListener(new SchemeCloseClickListener(activity));
        // Passing this listener lets CancelExitListener reach the same activity and its current
        // dialog.
        activity.rippleNo
                .setOnRippleCompleteListener(new CancelExitListener(this));
    }
}
