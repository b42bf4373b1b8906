/*
 * Volley error handler for WSSD. It logs the message through VolleyLog and dismisses the
 * activity's progress dialog, without retrying or showing anything to the user.
 */
package com.lanretra.wssd.WSSD.activity;

class ErrorResponseListener implements com.android.volley.Response.ErrorListener {

    final WSSD activity;

    ErrorResponseListener(WSSD context) {
        this.activity = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.VolleyLog.d("Response", "Error: " + error.getMessage());

        activity.progressDialog.dismiss();
    }

}
