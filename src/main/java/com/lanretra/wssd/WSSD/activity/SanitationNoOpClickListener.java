/*
 * Click listener for the Record_Functional_Status_of_Sanitation screen whose onClick is empty; the
 * stored screen reference is never read here.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SanitationNoOpClickListener implements View.OnClickListener {
    final Record_Functional_Status_of_Sanitation sanitation;

    @Override
    public void onClick(View viewThumbs) {
    }
    SanitationNoOpClickListener(Record_Functional_Status_of_Sanitation record_functional_status_of_sanitation) {
        this.sanitation = record_functional_status_of_sanitation;
    }

}
