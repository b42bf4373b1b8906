/*
 * Logs a Volley error message at debug level through VolleyLog and does nothing else. It neither
 * hides progress nor shows the user anything.
 */
package com.lanretra.wssd.WSSD.activity;

class SchemeDataErrorListener implements com.android.volley.Response.ErrorListener {

    final LoginActivity activity;

    SchemeDataErrorListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError volleyError) {
        com.android.volley.VolleyLog.d("Response", "Error: " + volleyError.getMessage());
    }
}
