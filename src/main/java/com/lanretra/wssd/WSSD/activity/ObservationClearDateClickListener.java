/*
 * Clear button of the date picker on the well-reading screen: whichever button fires it, it
 * empties each EditText whose id is in owner.list, finding each one in owner.reading.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ObservationClearDateClickListener implements DialogInterface.OnClickListener {

    final DatePickerClickListener owner;

    ObservationClearDateClickListener(DatePickerClickListener datePickerClickListener) {
        owner = datePickerClickListener;
    }

    /**
     * Override method for DialogInterface Onclick
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (int j = 0; j < owner.list.size(); j++) {
            EditText dateTypeField = (EditText) owner.reading.findViewById((Integer) owner.list.get(j));
            dateTypeField.setText("");
        }
    }
}
