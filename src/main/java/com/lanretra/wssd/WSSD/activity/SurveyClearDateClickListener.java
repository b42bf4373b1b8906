/*
 * Clear button of SurveyDatePickerListener's date dialog. It blanks every EditText whose view id
 * is in owner.items, looking each one up inside owner.details; an id that finds no view throws
 * NullPointerException.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SurveyClearDateClickListener implements DialogInterface.OnClickListener {

    final SurveyDatePickerListener owner;

    SurveyClearDateClickListener(SurveyDatePickerListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // clear field(s)
        for (int k = 0; k < this.owner.items.size(); k++) {
            EditText field = (EditText) this.owner.details.findViewById((int) this.owner.items.get(k));
            field.setText("");
        }
    }
}
