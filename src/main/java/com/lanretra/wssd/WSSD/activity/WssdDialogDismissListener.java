/*
 * Closes whichever dialog was clicked, so one instance can serve any dialog; the stored activity
 * is not read.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;

/** Click listener that dismisses the clicked WSSD dialog. */
class WssdDialogDismissListener implements DialogInterface.OnClickListener {
    final WSSD activity;

    WssdDialogDismissListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
