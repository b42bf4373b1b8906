/*
 * When the ripple finishes, sets LoginFlag to true in the activity's prefs and then finishes the
 * WSSD activity.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

class ExitClickListener implements RippleView.OnRippleCompleteListener {
    final WSSD activity;

    ExitClickListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        activity.prefs.putBoolean("LoginFlag", true);
        activity.finish();
    }
}
