/*
 * Closes the change-password screen when its back ripple finishes and plays a slide animation for
 * the exit.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ChangePasswordBackListener implements RippleView.OnRippleCompleteListener {

    final Change_Password password;

    ChangePasswordBackListener(Change_Password password) {
        this.password = password;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        password.finish();
        // The transition call comes right after finish() so that the pull_in_right and
        // pull_out_left animations apply to this screen closing.
        password.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
    }
}
