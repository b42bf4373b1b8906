/*
 * Restarts the WSSD screen from a dialog button with a slide animation.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanretra.wssd.WSSD.R;

/** Click listener that reloads the WSSD activity. */
class WssdRestartClickListener implements DialogInterface.OnClickListener {
    final WSSD activity;

    WssdRestartClickListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from leaking its window when finish destroys the
        // activity.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, WSSD.class));
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
        // Finishing after startActivity lets the new WSSD instance replace this one with the slide
        // transition applied.
        activity.finish();
    }
}
