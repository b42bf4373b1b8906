/*
 * Dismisses the logout dialog held by the WSSD activity once the ripple animation completes;
 * nothing else changes.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

/**
 * Dismisses the logout dialog.
 */
class DismissRippleListener implements RippleView.OnRippleCompleteListener {
    final WSSD activity;

    DismissRippleListener(WSSD activity2) {
        this.activity = activity2;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        this.activity.logoutDialog.dismiss();
    }
}
