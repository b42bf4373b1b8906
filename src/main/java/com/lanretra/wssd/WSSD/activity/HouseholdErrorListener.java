/*
 * Error callback for the household master-data request: logs and ends the login progress display.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class HouseholdErrorListener implements ErrorListener
{
    final LoginActivity owner;

    HouseholdErrorListener(LoginActivity owner) {
        this.owner = owner;
    }

    /**
     * Logs the error message and hides the owner's progress indicator.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Household Name", "Error: " + error.getMessage());
        // Not counted in retryCount, so this failure never triggers the master-data completion
        // check.
        owner.hideProgress();
    }
}
