/*
 * Closes the survey exit dialog when the No ripple finishes and leaves the survey screen open.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class SurveyExitNoRippleListener implements RippleView.OnRippleCompleteListener {
    final ExitClickRippleListener owner;

    SurveyExitNoRippleListener(ExitClickRippleListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView2) {
        owner.survey.dialog.dismiss();
    }
}
