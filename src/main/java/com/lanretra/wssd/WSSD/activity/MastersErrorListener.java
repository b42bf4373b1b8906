package com.lanretra.wssd.WSSD.activity;

/** Error listener for login requests (just logs the error). */
class MastersErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    MastersErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Only logs; unlike LoginCredentialsErrorListener, the progress stays shown.
        com.android.volley.VolleyLog.d("Response", new StringBuilder().append("Error: ").append(error.getMessage()).toString());
    }
}
