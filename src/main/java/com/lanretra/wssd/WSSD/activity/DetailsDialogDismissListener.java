/*
 * Dialog button listener for the sample collection details screen that closes the AlertDialog
 * given at construction, not the DialogInterface passed to onClick.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Click listener that dismisses the sample collection details dialog. */
class DetailsDialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Held for the owning screen; onClick does not read it.
     */
    final Record_Sample_Collection_Details details;
    final AlertDialog dialog;

    DetailsDialogDismissListener(Record_Sample_Collection_Details details, AlertDialog dialog) {
        this.details = details;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter named dialog shadows the field, so this. selects the stored AlertDialog.
        this.dialog.dismiss();
    }
}
