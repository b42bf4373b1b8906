/*
 * On a failed sanitation asset request, logs the error message and hides the login screen's
 * progress indicator.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class SanitationAssetErrorListener implements ErrorListener
{
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("SanitationAsset Name", "Error: " + error.getMessage());
        owner.hideProgress();
    }


    SanitationAssetErrorListener(final LoginActivity owner) {
        this.owner = owner;
    }

    final LoginActivity owner;
}
