package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of a login screen request; logs the error and hides the progress.
 */
class LoginErrorListener2 implements Response.ErrorListener {
    final LoginActivity loginActivity;

    LoginErrorListener2(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Only logs the message and hides the progress. The error is not retried and nothing is shown
     * to the user.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("SaniitationAsset Name", "Error: " + error.getMessage());
        loginActivity.hideProgress();
    }
}
