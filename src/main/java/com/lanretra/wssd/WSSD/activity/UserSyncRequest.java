/*
 * Volley string request for the login screen that sends a fixed pair of headers, Allow and
 * Access-Control-Allow-Methods, both set to GET, HEAD, POST.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;

/**
 * Request made from the login screen.
 */
class UserSyncRequest extends StringRequest {
    final LoginActivity loginActivity;

    UserSyncRequest(LoginActivity loginActivity, int method, String url, Response.Listener<String> response, Response.ErrorListener listener) {
        super(method, url, response, listener);
        this.loginActivity = loginActivity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call and returned in place of the base class headers.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Allow", "GET, HEAD, POST");
        hashMap.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return hashMap;
    }
}
