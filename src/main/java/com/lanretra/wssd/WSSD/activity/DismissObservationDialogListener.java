/*
 * Dialog button handler for the well-reading screen that closes the AlertDialog given at
 * construction, whichever button fires it.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissObservationDialogListener implements DialogInterface.OnClickListener{
    final Observation_Well_Reading reading;
    final AlertDialog dialog;

    DismissObservationDialogListener(Observation_Well_Reading reading, AlertDialog dialog) {
        this.reading = reading;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored dialog is closed, not the dialogInterface argument.
        dialog.dismiss();
    }
}
