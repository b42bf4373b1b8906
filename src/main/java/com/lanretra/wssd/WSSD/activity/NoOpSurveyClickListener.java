/*
 * A click listener whose onClick does nothing; the stored survey reference is never read.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpSurveyClickListener implements View.OnClickListener {
    final Record_Survey_Details survey;

    NoOpSurveyClickListener(Record_Survey_Details aParent) {
        survey = aParent;
    }

    @Override
    public void onClick(View v) {}
}
