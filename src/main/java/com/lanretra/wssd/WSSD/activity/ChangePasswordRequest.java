package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

/**
 * Change password request built on JsonPostRequest; only the map returned by getHeaders() is added.
 */
class ChangePasswordRequest extends JsonPostRequest {
    final Change_Password activity;

    ChangePasswordRequest(Change_Password activity, int requestMethod, String uri, JSONObject requestObject, com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(requestMethod, uri, requestObject, listener, errorListener);
        this.activity = activity;
    }

    //CORS: set the allowed methods
    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, with both entries listing GET, HEAD and POST.
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
