package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

/** JSON request that adds the Allow and Access-Control-Allow-Methods headers. */
class FcmTokenRequest extends JsonPostRequest {
    final LoginActivity activity;

    FcmTokenRequest(LoginActivity activity, int sdkInt, String str, JSONObject jsonObject, com.android.volley.Response.Listener bl, com.android.volley.Response.ErrorListener al) {
        super(sdkInt, str, jsonObject, bl, al);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Only these two headers are sent; nothing from the parent's getHeaders() is merged in.
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
}
