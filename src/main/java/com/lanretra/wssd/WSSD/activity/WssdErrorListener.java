/*
 * When a sync request fails, logs the error message through VolleyLog and dismisses the owning
 * screen's progress dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

final class WssdErrorListener implements ErrorListener {
    final WSSD owner;

    WssdErrorListener(WSSD owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        VolleyLog.d("Response", "Error: " + error.getMessage());
        owner.progressDialog.dismiss();
    }
}
