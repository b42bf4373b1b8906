/*
 * Handles the server reply to a postRecord request. On success it takes the MId from the reply's
 * data object, marks that local form as done, removes it and broadcasts the new pending count.
 * Otherwise it only shows the server's message.
 */
package com.lanretra.wssd.WSSD.Services;

import android.util.Log;
import android.widget.Toast;

import app.cache.FormDao;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RecordSuccessListener implements Response.Listener<JSONObject> {
    private FormDao database;
    final ScheduledService service;

    RecordSuccessListener(final ScheduledService service,final FormDao dao){
        this.service = service;
        database=dao;
    }
    @Override
    public void onResponse(JSONObject response) {
        String refId;
        Log.v("Response0",response.toString());

        try {
            boolean success=response.getBoolean("success");
            if(success){
                // Re-parses the reply's text into a separate object. A missing statusCode, data or
                // MId throws JSONException, which lands in the catch and skips the database
                // changes.
                JSONObject tempData = new JSONObject(String.valueOf(response));
                Log.d("response Value",String.valueOf(tempData.getString("statusCode")));
                JSONObject featuresObject = tempData.getJSONObject("data");
                refId=featuresObject.getString("MId");
                //Mark this record as synced
                database.markAsDone(refId);

                Toast.makeText(service.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                database.removeFormRecord(refId);
                // Runs after the removal, so the broadcast count no longer includes this record.
                service.sendUpdate();




            }
            else {
                Toast.makeText(service.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(service.getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }
}
