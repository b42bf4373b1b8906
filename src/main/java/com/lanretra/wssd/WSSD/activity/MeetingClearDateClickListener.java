/*
 * Dialog button handler that blanks every date field listed in owner.fields. The which argument is
 * ignored, so any button it is attached to clears them all.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class MeetingClearDateClickListener implements DialogInterface.OnClickListener {
    final DateFieldClickListener owner;

    MeetingClearDateClickListener(DateFieldClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int idx = 0; idx < owner.fields.size(); idx++) {
            EditText editText = owner.meeting.findViewById(owner.fields.get(idx));
            editText.setText("");
        }
    }
}
