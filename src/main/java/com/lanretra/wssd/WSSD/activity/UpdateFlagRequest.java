package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

import com.android.volley.Response;

class UpdateFlagRequest extends JsonPostRequest {

    final LoginActivity activity;

    UpdateFlagRequest(LoginActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    /**
     * Returns a new map with only these two entries on each call. Nothing from the superclass's
     * getHeaders() is included.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
}
