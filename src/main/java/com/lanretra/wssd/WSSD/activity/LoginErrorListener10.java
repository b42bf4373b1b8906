package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

class LoginErrorListener10 implements b.a.a.s.a_2 {
    final LoginActivity activity;

    LoginErrorListener10(LoginActivity aParent) {
        activity = aParent;
    }

    /**
     * The error message is logged and the login progress is hidden.
     */
    @Override
    public void a(b.a.a.x error) {
        Log.d("SaniitationAsset Name", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
