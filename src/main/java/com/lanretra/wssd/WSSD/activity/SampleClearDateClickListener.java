/*
 * Clear button handler of the sample-collection date picker: empties every EditText whose id is in
 * the owner's fieldIds, looking each up in the Record_Sample_Collection_Details screen.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Clears the date fields.
 */
class SampleClearDateClickListener implements DialogInterface.OnClickListener {
    final SampleDatePickerClickListener owner;

    SampleClearDateClickListener(SampleDatePickerClickListener dateFieldClickListener2) {
        this.owner = dateFieldClickListener2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        for (int index = 0; index < this.owner.fieldIds.size(); index++) {
            // Each id must resolve to an EditText on that screen.
            EditText editText = (EditText) this.owner.details.findViewById((Integer) this.owner.fieldIds.get(index));
            editText.setText("");
        }
    }
}
