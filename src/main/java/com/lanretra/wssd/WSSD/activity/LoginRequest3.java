package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import b.a.a.a.o;
import b.a.a.s.a_2;
import b.a.a.s.b_2;

/**
 * Login request that adds the same fixed headers to every call.
 */
final class LoginRequest3 extends o
{
    LoginRequest3(final LoginActivity activity, int method, String url, b_2 listener, a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> e() {
        Map<String,String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
    final LoginActivity activity;

}
