/*
 * Opens the survey screen's exit confirmation when a ripple finishes. It builds a fresh untitled
 * dialog and stores it, with its Yes and No ripples, in fields of Record_Survey_Details. It then
 * wires those ripples to listeners that receive this object as owner.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;
import android.view.Window;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ExitClickRippleListener implements RippleView.OnRippleCompleteListener {
    final Record_Survey_Details survey;

    ExitClickRippleListener(Record_Survey_Details survey) {
        this.survey = survey;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        survey.dialog = new Dialog(survey.context);
        survey.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        survey.dialog.setContentView(R.layout.exit_dialog);
        survey.yesRipple = (RippleView) survey.dialog.findViewById(R.id.rippleExitYes);
        survey.noRipple = (RippleView) survey.dialog.findViewById(R.id.rippleExitNo);
        survey.dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Because the dialog can't be cancelled, only the Yes or No ripple closes it.
        survey.dialog.setCancelable(false);
        survey.dialog.show();

        // Both listeners dismiss through survey.dialog, so that field must still point at this
        // dialog when they fire.
        survey.yesRipple.setOnRippleCompleteListener(new ExitYesRippleListener(this));
        survey.noRipple.setOnRippleCompleteListener(new SurveyExitNoRippleListener(this));
    }
}
