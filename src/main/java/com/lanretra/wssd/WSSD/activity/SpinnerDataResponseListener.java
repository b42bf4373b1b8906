/*
 * Handles one dropdown-data reply during login and caches it per template, user and field name. A
 * true success flag sets activity.templateName and, for a non-empty data array, stores the array
 * text in SpinnerTable. It inserts a row when the lookup finds none and otherwise updates the row
 * only if the text differs. A false flag shows the server's message. After each answer, retryCount
 * is shared with LoginActivity and resumeWhenMasterDataLoaded is called.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.SpinnerTable;
import app.model.LocationRecord;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SpinnerDataResponseListener implements Response.Listener<String> {
    final LoginActivity activity;

    SpinnerDataResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // This is counted before parsing, so failed responses count toward pendingRequests too.
            // If parsing throws, the completion check still runs.
            activity.retryCount++;
            JSONObject obj = new JSONObject(String.valueOf(response));
            boolean success = obj.getBoolean("success");
            if (success) {
                JSONObject result = new JSONObject(String.valueOf(response));
                // A missing filterValue or dataTextField throws JSONException before data is read,
                // and the catch below still runs the completion call.
                String templateId = result.getString("filterValue");
                // This is written on the activity before data is checked, so a reply with null or
                // empty data still replaces templateName, and each later reply overwrites it.
                activity.templateName = result.getString("dataTextField");
                if (!result.isNull("data")) {
                    JSONArray subArray = result.getJSONArray("data");
                    if (subArray.length() != 0) {
                        SpinnerTable spinnerTable = new SpinnerTable(activity.getApplicationContext());
                        // The lookup uses template id, user id and text field together, so replies
                        // that differ in any one of them are looked up separately, and a null
                        // result leads to an insert.
                        JSONObject usertId = spinnerTable.getSpinnerRecord(templateId, activity.userId, activity.templateName);
                        if (usertId == null) {
                            LocationRecord spinnerRecord = new LocationRecord();
                            // A second table object performs the save; the first one did only the
                            // lookup.
                            SpinnerTable spinnerTable2 = new SpinnerTable(activity.getApplicationContext());
                            // The fields are filled as follows: block holds the template id,
                            // village the array text, district the user id, and habitation the
                            // text field name.
                            spinnerRecord.setBlock(templateId);
                            spinnerRecord.setVillage(subArray.toString());
                            spinnerRecord.setDistrict(activity.userId);
                            spinnerRecord.setHabitation(activity.templateName);

                            // A return of -1 means the save failed, which is only logged.
                            final boolean createSuccessful = spinnerTable2.saveSpinner(spinnerRecord) != -1;
                            if (createSuccessful) {
                                Log.e("SpinnerData", "SpinnerData Inserted");
                            } else {
                                Log.e("SpinnerNotData", "Spinner Data not Inserted");
                            }
                        } else {
                            String id = usertId.getString("Id");
                            String responseObject = usertId.getString("ResponseObject");

                            // The update gets the array text, user id and row Id, but not the
                            // template id or field name.
                            if (!subArray.toString().equals(responseObject)) {
                                spinnerTable.updateSpinner(subArray.toString(), activity.userId, id);
                            }
                        }
                    }
                }
            } else {
                // A missing message key throws JSONException, which the catch below handles.
                Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // all pending master-data requests have answered
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException npe) {
            // Here the exception is only logged, and resumeWhenMasterDataLoaded is not called.
            Log.d("NullPointer Exception", String.valueOf(npe));
        } catch (JSONException | NegativeArraySizeException exc) {
            exc.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }


    }
}
