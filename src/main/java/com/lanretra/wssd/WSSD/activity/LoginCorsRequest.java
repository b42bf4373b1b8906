package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

class LoginCorsRequest extends b.a.a.a.o {
    final LoginActivity activity;

    LoginCorsRequest(LoginActivity aParent, int i, String s, b.a.a.s.b_2 bStringListener,
                     b.a.a.s.a_2 errorListener) {
        super(i, s, bStringListener, errorListener);
        activity = aParent;
    }

    /**
     * Returns a fresh map on each call holding two fixed entries, Allow and
     * Access-Control-Allow-Methods, both set to GET, HEAD, POST.
     */
    @Override
    public Map<String, String> e() {
        Map<String, String> params = new HashMap<>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
}
