/*
 * Handles the server's reply to a form sync. On success it copies the status code and the data's
 * id, MId and SortingId into fields of the sync screen. It stamps SortingId into the data of each
 * stored form matching the user and MId, and passes each form to updateSyncStatus with those
 * values. It then shows the server message and calls syncTemplate and updateRecordCount. A failed
 * reply or a JSON error shows a toast and dismisses the progress dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.FormDao;

import com.android.volley.Response.Listener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    final class WssdResponseListener implements Listener<JSONObject> {
        final WSSD owner;
        final FormDao dbHelper;

        WssdResponseListener(WSSD owner, FormDao dbHelper) {
            this.owner = owner;
            this.dbHelper = dbHelper;
        }

        @Override
        public void onResponse(JSONObject response) {
			Log.v("Response0",response.toString());
            try {
                boolean success = response.getBoolean("success");
                if (success == true) {
                    String json0 = String.valueOf(response);
                    JSONObject jsonResponse1 = new JSONObject(json0);
                    owner.pendingName = jsonResponse1.getString("statusCode");
                    JSONObject jsonResponse2 = jsonResponse1.getJSONObject("data");
                    Iterator<String> keys = jsonResponse2.keys();
                    // Keys are matched by name, so their order does not matter. A key missing from
                    // data leaves the screen's field holding its earlier value, and the later
                    // calls use that value.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.equals("id")) {
                            owner.pendingValue = (String)jsonResponse2.get(key);
                            Log.d("IdUpdate", owner.pendingValue);
                        }
                        if (key.equals("MId")) {
                            owner.pendingKey = (String)jsonResponse2.get(key);
                            Log.d("reqId", owner.pendingKey);
                        }
						if (key.equals("SortingId")) {
                            owner.lastActionTime = jsonResponse2.getLong(key);
                        }

                    }
                    JSONArray record = dbHelper.getFormsByUserAndId(owner.userId, owner.pendingKey);
					// With no matching forms nothing is updated, but the message and the follow-up
					// calls still run.
					for(int i=0;i<record.length();i++) {
                    	JSONObject dbRecord = record.getJSONObject(i);
                    	JSONObject recordData = dbRecord.getJSONObject("data");
						recordData.put("SortingId",owner.lastActionTime);
                    	long insertId = dbHelper.updateSyncStatus(owner.pendingName, owner.pendingValue, owner.pendingKey, recordData);
                    	// An update result of -1 is logged as Error, and the loop goes on to the
                    	// next record either way.
                    	String result = (insertId != -1 ? "Success" : "Error");
                    	Log.v(result, "Record inserted Successfully");
					}
                    Toast.makeText(owner.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    owner.syncTemplate(owner.pendingKey);
                    owner.updateRecordCount();
                } else {
                    Toast.makeText(owner.getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    owner.progressDialog.dismiss();
                }
            } catch (JSONException e) {
                Toast.makeText(owner.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                owner.progressDialog.dismiss();
            }
        }
    }
