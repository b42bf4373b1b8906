/*
 * Closes the dialog given at construction once the ripple animation finishes rather than on the
 * raw tap.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.Dialog;

import com.andexert.library.RippleView;

/** Ripple listener that dismisses the given WSSD dialog. */
class WssdDialogRippleDismissListener implements RippleView.OnRippleCompleteListener {
    final WSSD activity;
    /**
     * Fixed per instance, so each dialog needs its own listener.
     */
    final Dialog dialog;

    WssdDialogRippleDismissListener(WSSD activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        this.dialog.dismiss();
    }
}
