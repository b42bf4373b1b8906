/*
 * Holds the sanitation screen; its onClick has no statements.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SanitationClickListener implements View.OnClickListener{
    final Record_Functional_Status_of_Sanitation sanitation;

    SanitationClickListener(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }

    @Override
    public void onClick(View v) {
    }
}
