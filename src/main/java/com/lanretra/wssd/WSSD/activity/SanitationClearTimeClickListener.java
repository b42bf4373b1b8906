package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Clear button of TimeFieldGroup's dialog: sets each listed field to empty. viewIds must
 * cover every index of fields.
 */
class SanitationClearTimeClickListener implements DialogInterface.OnClickListener {

    final TimeFieldGroup owner;

    SanitationClearTimeClickListener(TimeFieldGroup owner) {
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
