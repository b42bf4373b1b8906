/*
 * JSON POST used by ScheduledService.postRecord for forms whose images are already uploaded; it
 * keeps a reference to the service and overrides only the headers.
 */
package com.lanretra.wssd.WSSD.Services;

import app.location.JsonPostRequest;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RecordRequest extends JsonPostRequest {
    final ScheduledService service;

    RecordRequest(final ScheduledService service, int i, String url, JSONObject o, Response.Listener bL, Response.ErrorListener aL) {
        super(i,url,o,bL,aL);
        this.service = service;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a fresh map on each call, so exactly these two headers are sent.
        Map<String,String> headers=new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
}
