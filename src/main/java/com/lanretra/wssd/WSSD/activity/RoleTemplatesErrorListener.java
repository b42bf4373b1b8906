/*
 * Error listener for the role templates request: it writes the error message to VolleyLog and
 * hides LoginActivity's progress.
 */
package com.lanretra.wssd.WSSD.activity;

class RoleTemplatesErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    RoleTemplatesErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.VolleyLog.d("Response", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
