/*
 * Error listener for the office level request: it logs the Volley error message under DistResponse
 * and hides LoginActivity's progress, so login stops without a dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

class OfficeLevelErrorListener implements com.android.volley.Response.ErrorListener {
    final LoginActivity activity;

    OfficeLevelErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    //log the error and hide the progress
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.d("DistResponse", "Error: " + error.getMessage());
        this.activity.hideProgress();
    }
}
