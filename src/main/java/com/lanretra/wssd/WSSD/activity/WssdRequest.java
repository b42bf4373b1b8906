package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

import b.a.a.s.a_2;
import b.a.a.s.b_2;

final class WssdRequest extends JsonPostRequest
{
    /**
     * All arguments except activity pass straight to JsonPostRequest; activity is only kept here.
     */
    WssdRequest(final WSSD activity, int method, String action, JSONObject request, b_2 result, a_2 error) {
        super(method, action, request, result, error);

        this.activity = activity;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> e() {
        // Builds a new map on each call with just these two headers.
        Map<String,String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
    final WSSD activity;
}
