/*
 * Dialog button handler that empties every EditText whose id is in holder.fieldIds, looking each
 * one up in holder.status.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ClearDateFieldsListener implements DialogInterface.OnClickListener {

    final DateRangeClickListener holder;

    ClearDateFieldsListener(DateRangeClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (int p = 0; p < holder.fieldIds.size(); p++) {
            ((EditText) holder.status.findViewById(holder.fieldIds.get(p))).setText("");
        }
    }
}
