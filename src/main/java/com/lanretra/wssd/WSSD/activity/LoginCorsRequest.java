/*
 * A Volley string request used by login whose method, URL and listeners pass straight to
 * StringRequest, and which sends a fixed pair of headers naming GET, HEAD and POST.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

class LoginCorsRequest extends com.android.volley.toolbox.StringRequest {
    final LoginActivity activity;

    LoginCorsRequest(LoginActivity aParent, int i, String s, com.android.volley.Response.Listener bStringListener,
                     com.android.volley.Response.ErrorListener errorListener) {
        super(i, s, bStringListener, errorListener);
        activity = aParent;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call and holds just these two entries, so no superclass
        // headers are merged in.
        Map<String, String> params = new HashMap<>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
