package com.lanretra.wssd.WSSD.activity;

/** Error listener for login requests; logs the error and hides the progress. */
class LoginCredentialsErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    LoginCredentialsErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.VolleyLog.d("Response", new StringBuilder().append("Error: ").append(error.getMessage()).toString());
        // Progress is hidden after logging so the login screen does not keep waiting after a
        // failure.
        this.activity.hideProgress();
    }
}
