/*
 * Handles the reply to the update-flag request by logging it and, when success is true, logging
 * that the flag was inserted; it changes no activity state otherwise.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles responses from the update flag webservice. */
class LoginUpdateFlagListener implements com.android.volley.Response.Listener<JSONObject> {
    final LoginActivity activity;

    LoginUpdateFlagListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.v("Update flag Response", response.toString());
            if (new JSONObject(String.valueOf(response)).getBoolean("success")) {
                Log.d("Update", "Update Flag inserted");
            }
        } catch (NullPointerException e) {
            // Only the null-pointer path hides the progress; a JSONException, such as a missing
            // success key, is just logged.
            Log.d("NullPointer Exception", String.valueOf(e));
            this.activity.hideProgress();
        } catch (JSONException e1) {
            Log.d("JsonException", String.valueOf(e1));
        }
    }
}
