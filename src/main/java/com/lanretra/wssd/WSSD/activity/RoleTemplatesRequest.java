/*
 * Volley JSON request bound to the login screen; it passes method, URL, body and both listeners
 * straight to JsonObjectRequest and only overrides the headers.
 */
package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoleTemplatesRequest extends JsonObjectRequest {
    final LoginActivity loginActivity;

    /**
     * Headers sent with the request.
     *
     * @return The HTTP header information
     */
    @Override
    public Map<String, String> getHeaders() {
        // Built anew on each call, holding the same GET, HEAD, POST value under Allow and
        // Access-Control-Allow-Methods.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");
        return params;
    }
    RoleTemplatesRequest(LoginActivity loginActivity, int method, String url, JSONObject object, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(method, url, object, responseListener, errorListener);
        this.loginActivity = loginActivity;
    }

}
