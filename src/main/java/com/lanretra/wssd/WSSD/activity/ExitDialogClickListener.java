/*
 * When a ripple animation completes, builds and shows a titleless exit dialog for the sanitation
 * screen and wires its yes and no ripples. The dialog and both ripple views are stored in fields
 * of the Record_Functional_Status_of_Sanitation instance, and the handlers created here are given
 * this listener as their link back to that screen.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ExitDialogClickListener implements RippleView.OnRippleCompleteListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    ExitDialogClickListener(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        sanitation.dialog = new Dialog(sanitation.context);
        //as we have remove the default title bar here using feature no title to dialog
        sanitation.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sanitation.dialog.setContentView(R.layout.exit_dialog);
        sanitation.yesRipple = (RippleView) sanitation.dialog.findViewById(R.id.rippleExitYes);
        sanitation.noRipple = (RippleView) sanitation.dialog.findViewById(R.id.rippleExitNo);
        sanitation.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Not cancelable, so a back press or an outside touch does not dismiss it.
        sanitation.dialog.setCancelable(false);
        sanitation.dialog.show();

        // Handlers are attached after show(); each receives this listener, which holds the
        // sanitation screen.
        sanitation.yesRipple.setOnRippleCompleteListener(new ExitAndFinishListener(this));

        sanitation.noRipple.setOnRippleCompleteListener(new ExitDialogCancelListener(this));
    }
}
