/*
 * Error listener for the resources request that logs the Volley message and hides the login
 * screen's progress indicator, so the screen does not keep waiting on a failed request.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ResourcesErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    ResourcesErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Resources", "Error: " + error.getMessage());
        activity.hideProgress();
    }
}
