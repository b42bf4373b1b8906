/*
 * Handles the reply to a form post from syncPendingRecords. On success it copies statusCode and
 * the data object's id, MId and SortingId into ScheduledService fields. It then stamps SortingId
 * into every local form for that user and MId, saves the new sync status, and calls
 * syncImagesFor(mId) and sendUpdate. A reply with success false only shows the server's message.
 */
package com.lanretra.wssd.WSSD.Services;

import android.util.Log;
import android.widget.Toast;

import app.cache.FormDao;

import com.android.volley.Response;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SyncSuccessListener implements Response.Listener<JSONObject> {

    private FormDao database;
    final ScheduledService service;

    SyncSuccessListener(final ScheduledService service, FormDao dao){
        this.service = service;
        database=dao;

    }
    @Override
    public void onResponse(JSONObject response) {
        Log.v("Response0",response.toString());
        try {
            boolean success=response.getBoolean("success");
            if(success){
                // Re-parsing the reply text gives an independent copy. A missing statusCode or
                // data throws JSONException, and the catch shows it as a toast and leaves the
                // database unchanged.
                JSONObject tempData = new JSONObject(String.valueOf(response));

                service.statusCode=tempData.getString("statusCode");
                JSONObject featuresObject = tempData.getJSONObject("data");
                Iterator keys = featuresObject.keys();

                // Keys other than id, MId and SortingId are ignored. A reply missing one of them
                // leaves the service field from an earlier reply, so a missing MId means the
                // previous record's MId is used below.
                while (keys.hasNext()) {

                    // loop to get the dynamic key
                    String currentDynamicKey = (String) keys.next();

                    if(currentDynamicKey.equals("id"))
                    {
                        // The casts need id and MId as JSON strings. Other types throw
                        // ClassCastException, which is not a JSONException.
                        service.id = (String) featuresObject.get(currentDynamicKey);
                        Log.d("IdUpdate",service.id);
                    }
                            //Store and reuse as reference
                    if(currentDynamicKey.equals("MId"))
                    {
                        service.mId = (String) featuresObject.get(currentDynamicKey);
                        Log.d("reqId",service.mId);
                    }

                    if(currentDynamicKey.equals("SortingId"))
                    {
                        // getLong also accepts numeric strings; for example "42" becomes 42.
                        service.sortingId = featuresObject.getLong(currentDynamicKey);
                    }



                }

                //Fetch forms with the same Id
                JSONArray tempForms = database.getFormsByUserAndId(service.userId, service.mId);

                if (tempForms != null && tempForms.length() > 0) {
                    for (int i = 0; i < tempForms.length(); i++) {
                        JSONObject data = tempForms.getJSONObject(i);
                        JSONObject form = data.getJSONObject("data");

                        // SortingId goes into the nested data object before updateSyncStatus saves
                        // it; a return value of -1 is logged as the failure case.
                        form.put("SortingId", service.sortingId);

                        long state = database.updateSyncStatus(service.statusCode, service.id, service.mId, form);
                        if (state != -1) {
                            Log.v("Success", "Record inserted Successfully");
                        } else {
                            Log.v("Error", "Record inserted Successfully");
                        }
                    }
                }

                Toast.makeText(service.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();

                //Push images to server also here
                service.syncImagesFor(service.mId);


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
