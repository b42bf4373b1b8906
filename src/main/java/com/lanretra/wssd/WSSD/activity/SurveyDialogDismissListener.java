/*
 * Dialog button listener for the survey details screen that closes the AlertDialog given at
 * construction, not the interface passed to onClick.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Click listener that dismisses the survey details dialog. */
class SurveyDialogDismissListener implements DialogInterface.OnClickListener {
    final Record_Survey_Details details;
    final AlertDialog dialog;

    SurveyDialogDismissListener(Record_Survey_Details details, AlertDialog dialog) {
        this.details = details;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter dialog shadows the field; this.dialog selects the stored one.
        this.dialog.dismiss();
    }
}
