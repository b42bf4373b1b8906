package com.lanretra.wssd.WSSD.activity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class LoginStringRequest extends StringRequest {
    final LoginActivity loginActivity;

    /**
     * Headers sent with the request.
     *
     * @return The HTTP header information
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so these two headers are the whole header set sent
        // with the request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Allow", "GET, HEAD, POST");
        params.put("Access-Control-Allow-Methods", "GET, HEAD, POST");

        return params;
    }
    /**
     * No body is passed. The raw response text goes to responseListener.
     */
    LoginStringRequest(LoginActivity loginActivity, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.loginActivity = loginActivity;
    }

}
