/*
 * Error callback for a record upload request that only writes the failure to Volley's debug log.
 */
package com.lanretra.wssd.WSSD.Services;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class RecordErrorListener implements Response.ErrorListener{

    final ScheduledService service;

    RecordErrorListener(final ScheduledService service){
        this.service = service;
    }


    /**
     * Local records are left unchanged on failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // A null message still logs, as "Error: null".
        VolleyLog.d("Response", "Error: " + error.getMessage());
    }
}
