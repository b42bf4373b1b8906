package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Clear button of the time picker: empties each field whose id is in viewIds. viewIds needs at
 * least as many entries as fields.
 */
class ClearFieldsDialogListener3 implements DialogInterface.OnClickListener {

    final TimePickerClickListener3 owner;

    ClearFieldsDialogListener3(TimePickerClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // clear field(s)
        for (int k = 0; k < this.owner.fields.size(); k++) {
            EditText field = this.owner.activity.findViewById((Integer) this.owner.viewIds.get(k));
            field.setText("");
        }
    }
}
