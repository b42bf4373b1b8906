/*
 * Volley error callback for a login request. It logs the error message and hides the activity's
 * progress indicator, so the screen is not left waiting.
 */
package com.lanretra.wssd.WSSD.activity;

class RoleErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    RoleErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    //listener for login error callback
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.VolleyLog.d("Response", "Error: " + error.getMessage());
        this.activity.hideProgress();
    }
}
