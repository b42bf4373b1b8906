/*
 * Logs a Volley error message at debug level through VolleyLog and does nothing else. The login
 * activity's progress and dialogs are left untouched.
 */
package com.lanretra.wssd.WSSD.activity;

class UpdateFlagErrorListener implements com.android.volley.Response.ErrorListener {

    final LoginActivity activity;

    UpdateFlagErrorListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        com.android.volley.VolleyLog.d("Response", "Error: " + volleyError.getMessage());
    }
}
