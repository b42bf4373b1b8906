/*
 * Handles the server's sanitation asset reply on the login screen by caching its data array for
 * the current user in SanitationAssetTable. A user with no stored row gets a new record that holds
 * the array text. An existing row is updated only when its stored text differs. After handling,
 * the listener calls resumeWhenMasterDataLoaded on the login screen.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.SanitationAssetTable;
import app.model.ProjectRecord;

import com.android.volley.Response.Listener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SanitationAssetResponseListener implements Listener<String> {

    @Override
    public void onResponse(final String response) {
        try {
            // Counted before any parsing, so each reply raises retryCount, whatever it contains.
            owner.retryCount=owner.retryCount+1;
            // Parsing json object response

            JSONObject jsonResponse1 = new JSONObject(String.valueOf(response));

            boolean success = jsonResponse1.getBoolean("success");
            JSONArray jsonResponse2;
            if (success) {
                Log.d("sanName11",response);

                if(!jsonResponse1.isNull("data")){
                    jsonResponse2=jsonResponse1.getJSONArray("data");
                    // A null or empty data array leaves the cache untouched.
                    if(jsonResponse2.length()!=0) {

                        SanitationAssetTable sanitationAssetTable = new SanitationAssetTable(owner.getApplicationContext());
                        JSONObject qryresponse = sanitationAssetTable.getAssetsByUserId(owner.userId);

                        if(qryresponse==null){
                            ProjectRecord projectRecord = new ProjectRecord();
                            projectRecord.setProjectId(owner.userId);
                            // The whole array is stored as text in the project name slot, with the
                            // user id as project id.
                            projectRecord.setProjectName(jsonResponse2.toString());
                            long result = sanitationAssetTable.saveSanitationAsset(projectRecord);
                            String st = (result != -1 ? "Sanitation Asset inserted" : "Sanitation Asset Not inserted");
                            Log.e("Sanitation Asset", st);
                        }else{
                            String id = qryresponse.getString("Id");
                            String projectResponse = qryresponse.getString("ResponseObject");

                            // Compares raw JSON text, so the same data with a different key order
                            // or spacing still counts as a change.
                            if(!jsonResponse2.toString().equals(projectResponse)) sanitationAssetTable.updateSanitationAsset(jsonResponse2.toString(),owner.userId,id);
                        }
                    }
                }

            }
            owner.resumeWhenMasterDataLoaded();

        } catch (NullPointerException e) {Log.d("NullPointer Exception", String.valueOf(e));} catch (JSONException | NegativeArraySizeException e) {
            e.printStackTrace();
            // JSON and negative-size failures print the trace and still call
            // resumeWhenMasterDataLoaded.
            owner.resumeWhenMasterDataLoaded();
        }

    }

    SanitationAssetResponseListener(final LoginActivity owner) {
        this.owner = owner;
    }

    final LoginActivity owner;
}
