/*
 * Handles the server's reply to a change-password request. A true "success" flag sends the user
 * back to the login screen. A false flag shows the server's message and keeps the user on the
 * form.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.widget.Toast;

import com.lanretra.wssd.WSSD.R;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    final Change_Password password;

    ChangePasswordResponseListener(Change_Password password) {
        this.password = password;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Runs before the JSON is parsed, so the progress dialog closes even when the reply is
        // malformed.
        password.dismissProgressDialog();
        Log.v("Response0", response.toString());
        try {
            if (response.getBoolean("success")) {
                // If "message" is missing, this throws before the screen change, so the user stays
                // on the form and sees the exception in a snackbar.
                Toast.makeText(password.getApplicationContext(), response.getString("message"),
                        Toast.LENGTH_SHORT).show();
                // Opens login, finishes this screen, then sets the transition. Without finish(),
                // pressing back would return to the form.
                Intent loginActivity = new Intent(password, LoginActivity.class);
                password.startActivity(loginActivity);
                password.finish();
                password.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            } else {
                Snackbar.make(password.rootView, response.getString("message"), Snackbar.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A missing or non-boolean "success" field also lands here.
            Snackbar.make(password.rootView, e.toString(), Snackbar.LENGTH_SHORT).show();
        }
    }
}
