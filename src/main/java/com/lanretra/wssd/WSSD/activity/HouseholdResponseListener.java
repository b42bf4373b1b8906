/*
 * Handles a household fetch reply for the logged-in user. It parses the JSON and, when success is
 * true and data is a non-empty array, stores that array as text in the local household table. It
 * inserts a row if the user has none, or updates the row when the stored text differs. Each reply
 * raises the login activity's retryCount and then calls resumeWhenMasterDataLoaded on it, also
 * after a JSON parse failure.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.SanitationHouseholdDao;
import app.model.ComplexSummary;
import com.android.volley.Response;

/**
 * This class is called when a request is successful.
 */
class HouseholdResponseListener implements Response.Listener<String> {
    final LoginActivity loginActivity;

    HouseholdResponseListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The count goes up before parsing. A response that fails to parse is counted and
            // still runs the completion check.
            this.loginActivity.retryCount = this.loginActivity.retryCount + 1;
            JSONObject responseJson = new JSONObject(String.valueOf(response));
            boolean success = responseJson.getBoolean("success");
            Log.d("HouseHold", response);
            // A false success or a null data field skips the caching step but still reaches the
            // resume call.
            if (success && !responseJson.isNull("data")) {
                JSONArray dataArray = responseJson.getJSONArray("data");
                // An empty array leaves any stored copy untouched.
                if (dataArray.length() != 0) {
                    SanitationHouseholdDao sanitationHouseholdDao = new SanitationHouseholdDao(this.loginActivity.getApplicationContext());

                    JSONObject complexByComplexCode = sanitationHouseholdDao.getHouseholdByUserId(this.loginActivity.userId);

                    // A null result means no row exists for this user, so a new one is inserted.
                    if (complexByComplexCode == null) {
                        // The sector name carries the user id and the facility name carries the
                        // raw array text; a -1 result from saveHousehold is logged as not
                        // inserted.
                        ComplexSummary complexSummary = new ComplexSummary();
                        complexSummary.setSectorName(this.loginActivity.userId);
                        complexSummary.setFacilityName(dataArray.toString());
                        Log.e("House Hold", sanitationHouseholdDao.saveHousehold(complexSummary) != -1 ? "House Hold inserted" : "House Hold not inserted");
                    } else {
                        String householdId = complexByComplexCode.getString("Id");
                        String storedResponse = complexByComplexCode.getString("ResponseObject");
                        // Comparing the serialized array with the stored text avoids a write when
                        // nothing changed.
                        if (!dataArray.toString().equals(storedResponse)) {
                            sanitationHouseholdDao.updateHousehold(dataArray.toString(), this.loginActivity.userId, householdId);
                        }
                    }
                }

            }
            this.loginActivity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException e) {
            // A NullPointerException is only logged and skips the resume call, unlike a JSON
            // error.
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException | NegativeArraySizeException e) {
            e.printStackTrace();
            this.loginActivity.resumeWhenMasterDataLoaded();
        }
    }
}
