/*
 * Dismisses the AlertDialog given to the constructor rather than the DialogInterface passed to
 * onClick; the two can differ, and only the stored one is closed.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final Manage_Minutes_of_Meeting meeting;

    DismissDialogListener(Manage_Minutes_of_Meeting meeting, AlertDialog dialog) {
        this.meeting = meeting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
