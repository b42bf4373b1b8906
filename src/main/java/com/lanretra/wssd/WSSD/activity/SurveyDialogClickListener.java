/*
 * Dialog button listener that holds a Record_Survey_Details, but its onClick body is empty, so a
 * click runs no code here.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;

class SurveyDialogClickListener implements DialogInterface.OnClickListener {

    final Record_Survey_Details details;

    SurveyDialogClickListener(Record_Survey_Details details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
