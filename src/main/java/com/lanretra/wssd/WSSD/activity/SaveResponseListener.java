/*
 * Handles the server reply to a form upload from WSSD. On success it takes the record id from
 * data.MId, marks that FormDao record done, shows the server message, removes the record and asks
 * the activity to refresh its count. On a false flag or any JSON error it shows a toast and
 * dismisses the progress dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.FormDao;

import org.json.JSONException;
import org.json.JSONObject;

class SaveResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    final FormDao store;
    final WSSD activity;

    SaveResponseListener(WSSD context, FormDao store) {
        this.activity = context;
        this.store = store;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.v("Response0", response.toString());
        try {
            if (response.getBoolean("success")) {
                // Re-parses the reply into a separate object. A missing statusCode, data or MId
                // throws into the catch before any stored record is touched.
                JSONObject mainObject = new JSONObject(String.valueOf(response));
                Log.d("response Value", String.valueOf(mainObject
                        .getString("statusCode")));

                JSONObject dataObject = mainObject.getJSONObject("data");
                String ID = dataObject.getString("MId");
                // The record is marked done before it is removed; both calls use the same MId.
                store.markAsDone(ID);
                Toast.makeText(activity.getApplicationContext(), response.getString("message"),
                        Toast.LENGTH_SHORT).show();
                store.removeFormRecord(ID);
                activity.updateRecordCount();
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("message"),
                        Toast.LENGTH_SHORT).show();
                activity.progressDialog.dismiss();
            }
        } catch (JSONException e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT)
                    .show();
            activity.progressDialog.dismiss();
        }
    }

}
