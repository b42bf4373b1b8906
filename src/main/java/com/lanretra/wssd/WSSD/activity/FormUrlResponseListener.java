/*
 * Handles the JSON reply to the form-URL request made by the login screen. On success it takes
 * data.value as the server URL and data.name as the server name, copies them into the activity's
 * officeUrl, serverName and server label, hands the URL to AppUtils, and stores it in
 * FormUrlTable. On failure it shows the server's message, or a default text, in an error dialog
 * and hides the progress; the success path leaves the progress alone.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.lanretra.wssd.WSSD.R;

import app.cache.FormUrlTable;
import app.location.AppUtils;
import app.model.FacilityRecord;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles responses from the form-URL webservice and stores the server URL and name. */
class FormUrlResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LoginActivity activity;

    FormUrlResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.v("U JsonSchemaForm", response.toString());
            if (response.getBoolean("success")) {
                Log.d("JsonData", response.toString());
                // Reparses the response from its string form before reading data, which must be an
                // object with value and name strings, else a JSONException ends in a toast.
                JSONObject jsonResponseFlag = new JSONObject(response.toString()).getJSONObject("data");
                String formUrl = jsonResponseFlag.getString("value");
                this.activity.officeUrl = formUrl;
                this.activity.serverName = jsonResponseFlag.getString("name");
                this.activity.serverText.setText(this.activity.getResources().getString(R.string.server) + ":" + this.activity.serverName);
                AppUtils.setCurrentUrl(formUrl);
                AppUtils.noOp();
                // A null from getFormUrls counts as no stored row yet, so a new one is inserted;
                // any other result updates the existing row.
                if (new FormUrlTable(this.activity.getApplicationContext()).getFormUrls() == null) {
                    FacilityRecord serverName = new FacilityRecord();
                    FormUrlTable dbManagerFormUrl = new FormUrlTable(this.activity.getApplicationContext());
                    // FacilityRecord carries the values here: the URL goes into its toiletType
                    // field and the server name into ownership.
                    serverName.setToiletType(formUrl);
                    serverName.setOwnership(this.activity.serverName);
                    // A result of -1 is logged as a failed insert and any other value as success;
                    // nothing else reacts to it.
                    if (dbManagerFormUrl.saveFormUrl(serverName) != -1) {
                        Log.e("Success", "Record Inserted");
                    } else {
                        Log.e("Error", "Record not Inserted");
                    }
                } else {
                    new FormUrlTable(this.activity.getApplicationContext()).updateFormUrl(formUrl, this.activity.serverName);
                }
            } else {
                String message = "No Data found!!!";
                // Falls back to the default text when message is empty or missing.
                if (!(response.opt("message") == null || response.getString("message").equals(""))) {
                    message = response.getString("message");
                }
                AppUtils.showErrorDialog(this.activity, message);
                this.activity.hideProgress();
            }
        } catch (JSONException e) {
            // JSON errors, such as a missing success key, surface as a toast and do not hide the
            // progress.
            Toast.makeText(this.activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e1) {
            // Null pointer exceptions are only printed; the screen is left as it was.
            e1.printStackTrace();
        }
    }
}
