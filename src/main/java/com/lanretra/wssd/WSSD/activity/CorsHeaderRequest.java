package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class CorsHeaderRequest extends b.a.a.a.l {

    final LoginActivity activity;
    CorsHeaderRequest(LoginActivity loginActivity, int method, String url, JSONObject jsonRequest, b.a.a.s.b_2<JSONObject>
            listener, b.a.a.s.a_2
                              errorListener) {
        super(method, url, jsonRequest, listener,
                errorListener);
        activity = loginActivity;
    }

    @Override
    public Map<String, String> e() {
        Map<String, String> params = new HashMap<>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
