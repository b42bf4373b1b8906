/*
 * String request used by the login screen. It overrides getHeaders with a fixed pair of entries,
 * and responses still go to the listener and error listener given to the constructor.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class LoginStringRequest2  extends StringRequest {
    final LoginActivity activity;

    LoginStringRequest2(LoginActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built on every call, so each request gets both entries listing GET, HEAD
        // and POST.
        Map<String, String> headers1 = new HashMap<String, String>();
        headers1.put("Allow", "GET, HEAD, POST");
        headers1.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers1;
    }
}
