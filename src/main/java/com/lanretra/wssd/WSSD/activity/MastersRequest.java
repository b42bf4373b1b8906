/*
 * Works as a Volley JSON object request that sends its method, url, body and listeners straight to
 * the parent. Each call to getHeaders returns a fresh map holding only two method-listing headers,
 * which takes the place of the parent's headers.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MastersRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final LoginActivity activity;

    MastersRequest(LoginActivity activity,int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener<JSONObject> jsonObjectListener, com.android.volley.Response.ErrorListener loginErrorListener2){
        super(method, url, jsonRequest, jsonObjectListener, loginErrorListener2);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so no header set is shared between requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
