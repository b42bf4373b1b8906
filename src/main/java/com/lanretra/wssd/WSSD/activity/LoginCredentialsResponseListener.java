/*
 * Handles the login service's JSON reply for LoginActivity. On success it pulls out the user id
 * and hands the full response to LoginActivity.fetchOfficeLevel, leaving the progress shown for
 * that next step. Otherwise it shows the server message or the JSON error and hides the progress.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.location.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCredentialsResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LoginActivity activity;

    LoginCredentialsResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    //listener for login response
    @Override
    public void onResponse(JSONObject response) {
        Log.v("Login Response", response.toString());
        try {
            if (response.getBoolean("success")) {
                //after successful login get the user Id from response

                JSONObject objData = response.getJSONObject("data");
                // The id sits at data.User.data.UserID, and objData is reused for the inner data
                // object. Any missing key throws a JSONException into the catch below.
                JSONObject usrObj = objData.getJSONObject("User");
                objData = usrObj.getJSONObject("data");
                String userId = objData.getString("UserID");

                LoginActivity.fetchOfficeLevel(this.activity, response, userId);

            } else {
                String errorMessage = response.getString("message");
                AppUtils.showErrorDialog(activity, errorMessage); //if error message, show in error dialog
                this.activity.hideProgress();
            }
        } catch (JSONException e) {                       // handle exceptions
            Toast.makeText(this.activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            this.activity.hideProgress();
            e.printStackTrace();
        }
    }

}
