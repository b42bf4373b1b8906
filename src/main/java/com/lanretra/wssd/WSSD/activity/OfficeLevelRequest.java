package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Office level request; e() returns a new map listing GET, HEAD and POST under Allow and
 * Access-Control-Allow-Methods.
 */
class OfficeLevelRequest extends b.a.a.a.o {

    final LoginActivity activity;

    OfficeLevelRequest(LoginActivity activity, int requestMethod, String uri, b.a.a.s.b_2<String> listener, b.a.a.s.a_2 errorListener) {
        super(requestMethod, uri, listener, errorListener);
        this.activity = activity;
    }

    //CORS: set the allowed methods
    @Override
    public Map<String, String> e() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
