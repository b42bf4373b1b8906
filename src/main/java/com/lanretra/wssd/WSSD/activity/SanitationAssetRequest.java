package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class SanitationAssetRequest extends StringRequest {

    final LoginActivity activity;
    final LoginActivity loginActivity;

    /**
     * No body is passed. The raw response text goes to listener.
     */
    SanitationAssetRequest(LoginActivity context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = context;
        this.loginActivity = context;
    }

    /**
     * Builds a new map with the same two fixed headers on every call. No per-request values are
     * added.
     *
     * @return The HTTP header information
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so these two headers are the whole header set sent
        // with the request.
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
