/*
 * Closes the survey screen's current dialog once a ripple finishes, reading survey.dialog at that
 * moment.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class DismissSurveyDialogListener implements RippleView.OnRippleCompleteListener {
    final Record_Survey_Details survey;

    DismissSurveyDialogListener(Record_Survey_Details survey) {
        this.survey = survey;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        survey.dialog.dismiss();
    }
}
