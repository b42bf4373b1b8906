/*
 * Click handler for the survey details screen whose onClick does nothing; it only holds the
 * details object.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SurveyDialogNoClickListener implements View.OnClickListener {
    final Record_Survey_Details details;

    SurveyDialogNoClickListener(Record_Survey_Details details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {

    }
}
