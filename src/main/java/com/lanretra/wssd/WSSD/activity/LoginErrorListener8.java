package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Passes the error message to b.a.a.y.a and does nothing else. A null message is concatenated as
 * the text "null".
 */
class LoginErrorListener8 implements Response.ErrorListener {
    final LoginActivity activity;
    LoginErrorListener8(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        b.a.a.y.a("Response", "Error: " + error.getMessage());
    }
}
