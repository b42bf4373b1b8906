/*
 * Dialog button listener for the functional scheme status screen that closes the AlertDialog given
 * at construction, not the interface passed to onClick.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Click listener that dismisses the functional scheme status dialog. */
class StatusDialogDismissListener implements DialogInterface.OnClickListener {
    final Record_Functional_Scheme_Status status;
    final AlertDialog dialog;

    StatusDialogDismissListener(Record_Functional_Scheme_Status status, AlertDialog dialog) {
        this.status = status;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter dialog shadows the field; this.dialog selects the stored one.
        this.dialog.dismiss();
    }
}
