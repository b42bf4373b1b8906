/*
 * JSON request for the login screen whose headers are a fixed map of two method-list entries; the
 * LoginActivity passed in is kept in a field.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FormUrlRequest extends JsonObjectRequest {
    final LoginActivity activity;
    FormUrlRequest(LoginActivity activity, int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call instead of adding to super.getHeaders(), so these two
        // entries are the only custom headers sent.
        Map<String, String>  params = new HashMap<String, String>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
