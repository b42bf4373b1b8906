/*
 * Volley JSON object request that sends its body labelled as plain "application/json", with no
 * charset parameter in the content type.
 */
package app.location;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

import org.json.JSONObject;

public class JsonPostRequest extends JsonObjectRequest {
    public JsonPostRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
