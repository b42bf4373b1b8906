package com.lanretra.wssd.WSSD.Services;

import app.location.JsonPostRequest;

import b.a.a.s;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SyncRequest extends JsonPostRequest {

    final ScheduledService service;

    SyncRequest(final ScheduledService service, int i, String url, JSONObject o, s.b_2 bL, s.a_2 aL) {
        super(i,url,o,bL,aL);
        this.service = service;
    }

    /**
     * Only these two entries are returned; nothing from the superclass is merged in.
     */
    @Override
    public Map<String, String> e() {
        Map<String,String> headers=new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;

    }
}
