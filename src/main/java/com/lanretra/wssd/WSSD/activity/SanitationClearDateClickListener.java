/*
 * Clear button of a DateFieldGroup's date dialog: it empties every field whose view id is listed
 * in the group's items.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class SanitationClearDateClickListener implements DialogInterface.OnClickListener {

    final DateFieldGroup owner;

    SanitationClearDateClickListener(DateFieldGroup dateFieldGroup) {
        owner = dateFieldGroup;
    }

    /**
     * Override method for DialogInterface Onclick
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (int j = 0; j < owner.items.size(); j++) {
            // Each id must resolve in owner.activity to an EditText, or the cast or setText
            // throws.
            EditText dateTypeField = (EditText) owner.activity.findViewById((Integer) owner.items.get(j));
            dateTypeField.setText("");
        }
    }
}
