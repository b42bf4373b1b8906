package com.lanretra.wssd.WSSD.activity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.location.JsonPostRequest;

//login service request
class LoginCredentialsRequest extends JsonPostRequest {
    /**
     * Kept with the request; getHeaders() does not read it.
     */
    final LoginActivity activity;

    LoginCredentialsRequest(LoginActivity activity, int requestMethod, String requestUrl, JSONObject requestObject, com.android.volley.Response.Listener<JSONObject> responseListener, com.android.volley.Response.ErrorListener errorListen) {
        //call to JsonPostRequest class
        super(requestMethod, requestUrl, requestObject, responseListener, errorListen);
        this.activity = activity;
    }

    //CORS: set the allowed methods
    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, with both entries listing GET, HEAD and POST.
        Map<String, String> headers = new HashMap<>();

        headers.put("Allow", "GET, HEAD, POST");
        headers.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return headers;
    }
}
