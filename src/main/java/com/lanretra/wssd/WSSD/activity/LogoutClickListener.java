/*
 * Logs the user out when the ripple finishes: it clears the login flag, resets the language
 * preference, opens LoginActivity and closes this screen and its dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class LogoutClickListener implements RippleView.OnRippleCompleteListener {

    final WSSD activity;

    LogoutClickListener(WSSD activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        activity.prefs.putBoolean("LoginFlag", false);
        // The language is put back to "Marathi" on every logout, whatever it was before.
        activity.prefs.putString("Language", "Marathi");
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity instead of stacking a new
        // copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
        activity.finish();
        activity.logoutDialog.dismiss();
    }
}
