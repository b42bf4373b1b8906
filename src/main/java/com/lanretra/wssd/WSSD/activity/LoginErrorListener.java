package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import b.a.a.s;
import b.a.a.x;

class LoginErrorListener implements s.a_2 {

    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(x error) {
        Log.d("Resources", "Error: " + error.getMessage());
        // Hides the progress indicator so the login screen is usable again after a failed request.
        activity.hideProgress();
    }
}
