package app.location;

import b.a.a.a.l;
import b.a.a.s;

import org.json.JSONObject;

public class JsonPostRequest extends l {
    public JsonPostRequest(int method, String url, JSONObject jsonRequest, s.b_2<JSONObject> listener,
                           s.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public String b() {
        return "application/json";
    }
}
