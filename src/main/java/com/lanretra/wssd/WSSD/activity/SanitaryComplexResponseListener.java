/*
 * Caches the sanitary complex list from the server for activity.userId. It stores a new row when
 * the user has none and rewrites the existing row only when the text differs; an empty or failed
 * data array leaves the cache as it is. After that it calls activity.resumeWhenMasterDataLoaded so
 * the login flow can check whether all master data has arrived.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.SanitaryComplexStore;
import app.model.SanitaryRecord;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SanitaryComplexResponseListener implements Response.Listener<String> {

    final LoginActivity activity;

    SanitaryComplexResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Counted first, so a response without data still counts toward pendingRequests. A
            // JSONException still runs the completion check.
            activity.retryCount++;
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // A reply without "success" throws JSONException, which takes the catch path and still
            // resumes.
            boolean success = jsonObject.getBoolean("success");
            Log.d("SanitaryComplex", response);
            if (success && !jsonObject.isNull("data")) {
                JSONArray sanitaryComplexArray = jsonObject.getJSONArray("data");
                if (sanitaryComplexArray.length() != 0) {
                    SanitaryComplexStore store = new SanitaryComplexStore(activity.getApplicationContext());
                    JSONObject sanitaryObject = store.getRecordsByUser(activity.userId);
                    // A null result means no row is stored for this user yet, so one is inserted
                    // instead of updated.
                    if (sanitaryObject == null) {
                        SanitaryRecord record = new SanitaryRecord();
                        record.setUserId(activity.userId);
                        record.setResponseObject(sanitaryComplexArray.toString());
                        long insertID = store.saveRecord(record);
                        // saveRecord returns -1 when the insert fails; this is only logged.
                        Log.e("Sanitary Complex", insertID != -1 ? "Sanitary Complex inserted" : "Sanitary Complex not inserted");
                    } else {
                        String id = sanitaryObject.getString("Id");
                        String responseObject = sanitaryObject.getString("ResponseObject");
                        // The arrays are compared as text, so any difference in the serialized
                        // form causes an update.
                        if (!sanitaryComplexArray.toString().equals(responseObject)) {
                            store.updateRecord(sanitaryComplexArray.toString(), activity.userId, id);
                        }
                    }
                }
            }
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", String.valueOf(e));
        } catch (JSONException | NegativeArraySizeException e) {
            e.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }
    }
}
