package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Passes the error message to VolleyLog.d and does nothing else. A null message is concatenated as
 * the text "null".
 */
class LoginErrorListener8 implements Response.ErrorListener {
    final LoginActivity activity;
    LoginErrorListener8(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        com.android.volley.VolleyLog.d("Response", "Error: " + error.getMessage());
    }
}
