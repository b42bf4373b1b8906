/*
 * Volley StringRequest that keeps the LoginActivity that built it and hands the raw response text
 * to the listener given at construction.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Login request that adds the same fixed headers to every call.
 */
final class SanitaryComplexRequest extends StringRequest
{
    SanitaryComplexRequest(final LoginActivity activity, int method, String url, Listener listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so these two entries are the whole header set.
        Map<String,String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
    final LoginActivity activity;

}
