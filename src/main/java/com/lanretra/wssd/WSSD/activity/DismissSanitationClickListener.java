/*
 * Dialog button handler for the sanitation screen that closes the AlertDialog given at
 * construction, ignoring which button raised the event.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissSanitationClickListener implements DialogInterface.OnClickListener{
    final Record_Functional_Status_of_Sanitation sanitation;
    final AlertDialog dialog;

    DismissSanitationClickListener(Record_Functional_Status_of_Sanitation sanitation, AlertDialog dialog) {
        this.sanitation = sanitation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored dialog is closed rather than the dialogInterface passed in.
        dialog.dismiss();
    }
}
