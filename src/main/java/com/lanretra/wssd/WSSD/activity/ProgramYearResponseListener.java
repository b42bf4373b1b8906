/*
 * Turns a successful reply into up to two cached spinner lists and then lets LoginActivity
 * continue. Each call bumps the shared retryCount, then inserts or refreshes rows through
 * SpinnerTable, and ends with resumeWhenMasterDataLoaded. A NullPointerException is the exception:
 * it is only logged and skips that call.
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

/**
 * Handles the program/financial-year response: data.ProgramName and data.FinancialYearName, each a
 * [{name, value, …}] list, become the Spinner_Master rows the survey form reads under those keys.
 */
class ProgramYearResponseListener implements Response.Listener<String> {
    final LoginActivity activity;

    ProgramYearResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Counted before parsing, like the other master-data listeners.
            activity.retryCount++;
            JSONObject obj = new JSONObject(String.valueOf(response));
            if (obj.getBoolean("success")) {
                // The card that reads these lists; the survey form looks them up under its name.
                String cardName = obj.isNull("dataTextField") ? "Conduct Survey" : obj.getString("dataTextField");
                JSONObject lists = obj.optJSONObject("data");
                SpinnerTable spinnerTable = new SpinnerTable(activity.getApplicationContext());
                for (String key : new String[]{"ProgramName", "FinancialYearName"}) {
                    // A missing data object, a missing key or an empty array skips that key, so
                    // any list cached earlier stays as it was.
                    JSONArray list = lists == null ? null : lists.optJSONArray(key);
                    if (list == null || list.length() == 0) {
                        continue;
                    }
                    // Rows are looked up by list name, user id and card name before writing, so a
                    // repeat reply does not add a duplicate row.
                    JSONObject stored = spinnerTable.getSpinnerRecord(key, activity.userId, cardName);
                    if (stored == null) {
                        // A new row keeps the key in block, the list JSON in village, the user id
                        // in district and the card name in habitation.
                        LocationRecord record = new LocationRecord();
                        record.setBlock(key);
                        record.setVillage(list.toString());
                        record.setDistrict(activity.userId);
                        record.setHabitation(cardName);
                        Log.e("SpinnerData", spinnerTable.saveSpinner(record) != -1 ? key + " Inserted" : key + " not Inserted");
                    } else if (!list.toString().equals(stored.optString("ResponseObject"))) {
                        // This runs only when the stored ResponseObject text differs from the new
                        // JSON text, so an unchanged list causes no write; the row is addressed by
                        // its stored Id.
                        spinnerTable.updateSpinner(list.toString(), activity.userId, stored.getString("Id"));
                    }
                }
            } else {
                // A missing message field throws JSONException here, which still reaches
                // resumeWhenMasterDataLoaded through the catch below.
                Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // all pending master-data requests have answered
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException npe) {
            // This path never calls resumeWhenMasterDataLoaded.
            Log.d("NullPointer Exception", String.valueOf(npe));
        } catch (JSONException exc) {
            exc.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }
    }
}
