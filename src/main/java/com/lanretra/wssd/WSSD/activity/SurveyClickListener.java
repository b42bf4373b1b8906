/*
 * Holds the survey screen; its click handler has an empty body.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SurveyClickListener implements View.OnClickListener{
    final Record_Survey_Details survey;

    SurveyClickListener(Record_Survey_Details survey) {
        this.survey = survey;
    }

    @Override
    public void onClick(View v) {
    }
}
