/*
 * When a login request fails, logs the error message at debug level and tells the login activity
 * to hide its progress indicator.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

class LoginErrorListener10 implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener10(LoginActivity aParent) {
        activity = aParent;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.d("SaniitationAsset Name", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
