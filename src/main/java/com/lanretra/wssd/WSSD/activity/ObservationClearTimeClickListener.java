/*
 * Clear button of ObservationTimePickerClickListener's time dialog. It blanks each field, looked
 * up by the view id at the same index in owner.viewIds, so viewIds must be at least as long as
 * fields.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ObservationClearTimeClickListener implements DialogInterface.OnClickListener {

    final ObservationTimePickerClickListener owner;

    ObservationClearTimeClickListener(ObservationTimePickerClickListener owner) {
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
