/*
 * Dialog click handler whose onClick takes no action; it holds the MeetingSaveClickListener it was
 * built with.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final MeetingSaveClickListener owner;

    DialogNoOpListener(MeetingSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
