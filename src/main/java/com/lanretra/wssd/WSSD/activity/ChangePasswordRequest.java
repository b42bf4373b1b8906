package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

/**
 * Change password request built on JsonPostRequest; only the map returned by e() is added.
 */
class ChangePasswordRequest extends JsonPostRequest {
    final Change_Password activity;

    ChangePasswordRequest(Change_Password activity, int requestMethod, String uri, JSONObject requestObject, b.a.a.s.b_2<JSONObject> listener, b.a.a.s.a_2 errorListener) {
        super(requestMethod, uri, requestObject, listener, errorListener);
        this.activity = activity;
    }

    //CORS: set the allowed methods
    @Override
    public Map<String, String> e() {
        // Builds a new map on each call, with both entries listing GET, HEAD and POST.
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
