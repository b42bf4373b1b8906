/*
 * Handles the scheme download answer for the logged-in user. On success it caches the returned
 * data array for that user in the local scheme table: it inserts a row the first time and updates
 * the row only when the text has changed. On failure it shows the server's message. Both the
 * normal path and the three caught exception types end by calling resumeWhenMasterDataLoaded, and
 * retryCount rises once for each answer.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.ManageSchemeTable;
import app.model.SurveyRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SchemeDataListener implements com.android.volley.Response.Listener<JSONObject> {
    final LoginActivity activity;

    SchemeDataListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.retryCount++;
        Log.v("ManageSchemeData", response.toString());
        try {
            // A missing success key throws JSONException, which lands in the catch.
            boolean status = response.getBoolean("success");
            if (status) {
                // Reparses the response from its text into a separate object before reading data.
                JSONObject data = new JSONObject((response.toString()));
                if (!data.isNull("data")) {
                    JSONArray jsonArray = data.getJSONArray("data");
                    // A null or empty data array leaves the cache untouched.
                    if (jsonArray.length() != 0) {
                        ManageSchemeTable manageSchemeTable = new ManageSchemeTable(activity.getApplicationContext());
                        JSONObject schemeJson = manageSchemeTable.findByUsername(activity.userId);
                        if (schemeJson == null) {
                            SurveyRecord surveyRecord = new SurveyRecord();
                            surveyRecord.setRemarks(jsonArray.toString());
                            // The remarks field holds the array text and the survey date field
                            // holds the user id.
                            surveyRecord.setSurveyDate(activity.userId);
                            long id = manageSchemeTable.insert(surveyRecord);
                            // insert returns -1 on failure; either outcome is only logged.
                            Log.e("ManageScheme", id != -1 ? "ManageScheme Inserted" : "ManageScheme not Inserted");

                        } else {
                            // roleId is the cached row's Id; it is passed to update together with
                            // the new text and the user id.
                            String roleId = schemeJson.getString("Id");
                            String localObject = schemeJson.getString("ResponseObject");
                            // only rewrite the cached scheme when the server sent something different
                            if (!jsonArray.toString().equals(localObject)) {
                                manageSchemeTable.update(jsonArray.toString(), activity.userId, roleId);
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // every pending request has answered
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException | NegativeArraySizeException | JSONException localJSONException) {
            localJSONException.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }
    }
}
