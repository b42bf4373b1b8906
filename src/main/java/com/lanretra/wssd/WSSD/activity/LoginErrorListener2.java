package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import b.a.a.s;
import b.a.a.x;

/**
 * Error listener of a login screen request; logs the error and hides the progress.
 */
class LoginErrorListener2 implements s.a_2 {
    final LoginActivity loginActivity;

    LoginErrorListener2(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Only logs the message and hides the progress. The error is not retried and nothing is shown
     * to the user.
     */
    @Override
    public void a(x error) {
        Log.d("SaniitationAsset Name", "Error: " + error.getMessage());
        loginActivity.hideProgress();
    }
}
