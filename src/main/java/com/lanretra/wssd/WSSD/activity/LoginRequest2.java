package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import b.a.a.a.o;
import b.a.a.s;

/**
 * Request made from the login screen.
 */
class LoginRequest2 extends o {
    final LoginActivity loginActivity;

    LoginRequest2(LoginActivity loginActivity, int method, String url, s.b_2<String> response, s.a_2 listener) {
        super(method, url, response, listener);
        this.loginActivity = loginActivity;
    }

    /**
     * Returns a new map holding Allow and Access-Control-Allow-Methods, each set to "GET, HEAD,
     * POST".
     */
    @Override
    public Map<String, String> e() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Allow", "GET, HEAD, POST");
        hashMap.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return hashMap;
    }
}
