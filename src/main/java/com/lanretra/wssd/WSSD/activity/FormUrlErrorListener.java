/*
 * Volley error callback for the login screen that only writes the failure message to the Volley
 * debug log; it shows nothing and does not touch the held activity.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class FormUrlErrorListener implements Response.ErrorListener {
    final LoginActivity loginActivity;

    /**
     * Logs the request error.
     *
     * @param error the error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d("Response", "Error: " + error.getMessage());
    }
    FormUrlErrorListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

}
