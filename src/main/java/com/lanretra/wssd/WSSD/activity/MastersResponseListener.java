/*
 * Stores one master dropdown list per reply in SpinnerTable. Each reply bumps retryCount, may
 * refresh the activity's lastResponse and templateName from message and dataTextField, and, when
 * data is a non-empty array, inserts a row keyed by lastResponse, userId and templateName or
 * updates the stored array if its text differs. Both the normal path and the caught exceptions end
 * in resumeWhenMasterDataLoaded, so the activity's loading sequence goes on whether or not this
 * reply was stored.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.SpinnerTable;
import app.model.LocationRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Handles responses from the masters (spinner data) webservice. */
class MastersResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final LoginActivity activity;

    MastersResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String sb;
        String str;
        // Counted before any parsing, so unsuccessful or malformed replies also advance
        // retryCount.
        this.activity.retryCount++;
        Log.v("Dropdown Masters", String.valueOf(response));
        Log.d("Masters", String.valueOf(response));
        try {
            if (response.getBoolean("success")) {
                JSONObject jsonResponseMaste = new JSONObject(String.valueOf(response));
                if (jsonResponseMaste.has("message")) {
                    // These values live on the activity, so a reply lacking message or
                    // dataTextField reuses what an earlier reply left there.
                    this.activity.lastResponse = jsonResponseMaste.get("message");
                }
                if (jsonResponseMaste.has("dataTextField")) {
                    this.activity.templateName = jsonResponseMaste.getString("dataTextField");
                }
                if (!jsonResponseMaste.isNull("data")) {
                    JSONArray jsonArrayMaste = jsonResponseMaste.getJSONArray("data");
                    if (jsonArrayMaste.length() != 0) {
                        SpinnerTable spinnerTable = new SpinnerTable(this.activity.getApplicationContext());
                        // If lastResponse was never set, toString throws a NullPointerException,
                        // which the catch below handles by resuming.
                        JSONObject serverSpinnerData = spinnerTable.getSpinnerRecord(this.activity.lastResponse.toString(), this.activity.userId, this.activity.templateName);
                        if (serverSpinnerData == null) {
                            // LocationRecord carries the row: block holds the message key, village
                            // the array text, district the user id and habitation the template
                            // name.
                            LocationRecord spinnerData = new LocationRecord();
                            SpinnerTable dbManagerSpinner2 = new SpinnerTable(this.activity.getApplicationContext());
                            spinnerData.setBlock(this.activity.lastResponse.toString());
                            spinnerData.setVillage(jsonArrayMaste.toString());
                            spinnerData.setDistrict(this.activity.userId);
                            spinnerData.setHabitation(this.activity.templateName);
                            if (dbManagerSpinner2.saveSpinner(spinnerData) != -1) {
                                sb = "SpinnerData";
                                str = "SpinnerData Inserted";
                            } else {
                                sb = "SpinnerNotData";
                                str = "Spinner Data not Inserted";
                            }
                            Log.e(sb, str);
                        } else {
                            String uniqueIdSpinner = serverSpinnerData.getString("Id");
                            String responseObjectSpinner = serverSpinnerData.getString("ResponseObject");
                            // Compares serialized text, so the same items in another order or
                            // format count as a change and trigger an update.
                            if (!jsonArrayMaste.toString().equals(responseObjectSpinner)) {
                                spinnerTable.updateSpinner(jsonArrayMaste.toString(), this.activity.userId, uniqueIdSpinner);
                            }
                        }
                    }
                }
            } else {
                // An unsuccessful reply must carry message, else getString throws and the catch
                // still resumes.
                Toast.makeText(this.activity.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            }
            this.activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException | NegativeArraySizeException | JSONException e) {
            e.printStackTrace();
            this.activity.resumeWhenMasterDataLoaded();
        }
    }
}
