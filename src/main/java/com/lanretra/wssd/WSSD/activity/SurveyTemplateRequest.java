/*
 * JSON request used by the login screen to fetch survey data. The response goes to the listener
 * and error listener given to the constructor, and getHeaders is overridden with a fixed pair of
 * entries.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SurveyTemplateRequest extends JsonObjectRequest {
    final LoginActivity activity;

    SurveyTemplateRequest(LoginActivity activity, int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so every request carries both entries listing GET, HEAD
        // and POST.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
}
