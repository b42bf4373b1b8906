package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

class LoginStringRequest extends b.a.a.a.o {

    final LoginActivity activity;

    LoginStringRequest(LoginActivity context, int method, String url, b.a.a.s.b_2<String> listener, b.a.a.s.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = context;
    }

    /**
     * Builds a new map with the same two fixed headers on every call. No per-request values are
     * added.
     */
    @Override
    public Map<String, String> e() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
