/*
 * Logs a failed image upload request under the tag "Error" and does nothing else, so the reply is
 * not counted or retried here.
 */
package com.lanretra.wssd.WSSD.Services;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageUploadErrorListener implements Response.ErrorListener {

    final ScheduledService service;

    ImageUploadErrorListener(ScheduledService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf turns a null message into the text "null", so the log call always gets a
        // string and the exception's stack trace is still attached.
        Log.e("Error", String.valueOf(error.getMessage()), error);
    }
}
