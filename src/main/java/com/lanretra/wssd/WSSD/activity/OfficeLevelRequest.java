package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Office level request; getHeaders() returns a new map listing GET, HEAD and POST under Allow and
 * Access-Control-Allow-Methods.
 */
class OfficeLevelRequest extends com.android.volley.toolbox.StringRequest {

    final LoginActivity activity;

    OfficeLevelRequest(LoginActivity activity, int requestMethod, String uri, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(requestMethod, uri, listener, errorListener);
        this.activity = activity;
    }

    //CORS: set the allowed methods
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
