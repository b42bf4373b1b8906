/*
 * Volley error callback for a login-time request. It logs the error message and hides the login
 * screen's progress indicator so the screen stops showing activity.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener9 implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener9(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("SaniitationAsset Name", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
