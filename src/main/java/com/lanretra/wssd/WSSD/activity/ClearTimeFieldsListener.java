/*
 * Dialog button handler that empties the time fields listed in holder.otherFieldIds, looking each
 * one up in holder.meeting.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearTimeFieldsListener implements DialogInterface.OnClickListener {

    final TimePickerClickListener holder;

    ClearTimeFieldsListener(TimePickerClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The loop count comes from fieldIds, but the ids are read from otherFieldIds, so
        // otherFieldIds needs at least as many entries.
        for (int n = 0; n < holder.fieldIds.size(); n++) {
            ((EditText) holder.meeting.findViewById(holder.otherFieldIds.get(n))).setText("");
        }
    }
}
