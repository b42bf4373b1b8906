/*
 * Volley JSON request for WSSD. Body handling and response parsing are left to JsonPostRequest,
 * and two fixed headers are added.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

class WssdJsonRequest extends JsonPostRequest {

    final WSSD activity;

    WssdJsonRequest(WSSD context, int method, String url, JSONObject jsonParam, com.android.volley.Response.Listener<JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonParam, listener, errorListener);
        this.activity = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
