/*
 * Handles a failed change-password request by closing the progress dialog and reporting the error.
 */
package com.lanretra.wssd.WSSD.activity;

import android.support.design.widget.Snackbar;

class ChangePasswordErrorListener implements com.android.volley.Response.ErrorListener {

    final Change_Password password;

    ChangePasswordErrorListener(Change_Password password) {
        this.password = password;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The dialog is dismissed first, so it never stays on screen after a failed request.
        password.dismissProgressDialog();
        com.android.volley.VolleyLog.d("Response", "Error: " + error.getMessage());
        // Shows the full error text from toString(), not just the message that was logged.
        Snackbar.make(password.rootView, error.toString(), Snackbar.LENGTH_SHORT).show();
    }
}
