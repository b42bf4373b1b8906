/*
 * Keeps a reference to the sanitation screen; its click handler has an empty body.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SanitationDialogClickListener implements View.OnClickListener{
    final Record_Functional_Status_of_Sanitation sanitation;

    SanitationDialogClickListener(Record_Functional_Status_of_Sanitation sanitation) {
        this.sanitation = sanitation;
    }

    @Override
    public void onClick(View v) {
    }
}
