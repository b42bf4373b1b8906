/*
 * Volley string request whose headers are replaced by a fixed pair, Allow and
 * Access-Control-Allow-Methods, both listing GET, HEAD and POST. getHeaders builds a new map on
 * every call, so it adds no other headers.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

class HeaderStringRequest extends com.android.volley.toolbox.StringRequest {
    final LoginActivity activity;

    HeaderStringRequest(LoginActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String>  params = new HashMap<String, String>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
