/*
 * Builds and shows a title-less exit dialog when its ripple finishes. It stores the dialog and its
 * Yes and No ripples on the reading activity, where both button listeners reach them through this
 * object. Yes goes to a nested exit listener and No only dismisses the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ExitDialogShowListener implements RippleView.OnRippleCompleteListener{

    final Observation_Well_Reading reading;

    ExitDialogShowListener(Observation_Well_Reading reading){
        this.reading = reading;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Each tap builds a new Dialog and overwrites the reference in reading.dialog, and that
        // reference is the one both button listeners dismiss.
        reading.dialog = new Dialog(reading.activityContext);
        reading.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reading.dialog.setContentView(R.layout.exit_dialog);
        reading.yesRipple     = (RippleView) reading.dialog.findViewById(R.id.rippleExitYes);
        reading.noRipple      = (RippleView) reading.dialog.findViewById(R.id.rippleExitNo);
        reading.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Because the dialog cannot be cancelled, back presses and taps outside it do not close
        // it, so the buttons wired below are how it ends.
        reading.dialog.setCancelable(false);
        reading.dialog.show();

        // Handles the Yes button of the exit dialog.
        reading.yesRipple.setOnRippleCompleteListener(new NestedSanitationExitRippleListener(this));

        // The No button only closes the exit dialog.
        reading.noRipple.setOnRippleCompleteListener(new ExitDialogDismissListener(this));
    }
}
