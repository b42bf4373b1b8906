/*
 * Volley JSON request made from the login screen. It sends two fixed method headers. The listener
 * and error listener passed to the constructor receive the reply or the failure.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SchemeDataRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final LoginActivity activity;
    SchemeDataRequest(LoginActivity loginActivity, int method, String url, JSONObject jsonRequest, com.android.volley.Response.Listener<JSONObject>
            listener, com.android.volley.Response.ErrorListener
                              errorListener) {
        super(method, url, jsonRequest, listener,
                errorListener);
        activity = loginActivity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call. Only these two headers are returned, and nothing from
        // the superclass's getHeaders() is kept.
        Map<String, String> params = new HashMap<>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
