/*
 * Sends a JSON request of the given method through JsonPostRequest, replacing its headers with a
 * fixed pair.
 */
package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

final class WssdRequest extends JsonPostRequest
{
    WssdRequest(final WSSD activity, int method, String action, JSONObject request, Listener result, ErrorListener error) {
        super(method, action, request, result, error);

        this.activity = activity;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call and holds only the Allow and
        // Access-Control-Allow-Methods entries, so the base implementation's headers are not
        // included.
        Map<String,String> headers = new HashMap<>();
        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return headers;
    }
    final WSSD activity;
}
