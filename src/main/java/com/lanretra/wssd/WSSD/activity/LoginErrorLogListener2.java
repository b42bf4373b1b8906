package com.lanretra.wssd.WSSD.activity;

class LoginErrorLogListener2 implements com.android.volley.Response.ErrorListener {

    final LoginActivity activity;

    LoginErrorLogListener2(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Only logs the error message. The login screen and its progress indicator are left as
        // they are.
        com.android.volley.VolleyLog.d("Response", "Error: " + volleyError.getMessage());
    }
}
