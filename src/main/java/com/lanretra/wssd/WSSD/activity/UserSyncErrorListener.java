/*
 * Volley error callback on the login screen: it logs the error message under the DistResponse tag
 * and hides the progress indicator so the screen no longer waits.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserSyncErrorListener implements Response.ErrorListener {
    final LoginActivity loginActivity;

    @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("DistResponse", "Error: " + error.getMessage());
        loginActivity.hideProgress();
            }
    UserSyncErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
