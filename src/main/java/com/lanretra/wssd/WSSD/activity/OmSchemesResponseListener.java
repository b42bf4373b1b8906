/*
 * Handles the server's reply for the scheme list during login and caches it per user. A true
 * success flag with a non-empty data array stores the array text as one OmSchemeTable row for
 * activity.userId: it inserts the row when none exists and otherwise updates it only if the text
 * changed. A false flag shows the server's message. The listener bumps the shared retryCount and
 * then calls resumeWhenMasterDataLoaded on LoginActivity.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.widget.Toast;

import app.cache.OmSchemeTable;
import app.model.ContractRecord;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OmSchemesResponseListener implements Response.Listener<String> {
    final LoginActivity activity;

    OmSchemesResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            // This is counted before parsing, so failed responses count toward pendingRequests too. A
            // parse exception still runs the completion check.
            activity.retryCount++;
            JSONObject obj = new JSONObject(String.valueOf(response));
            // A missing success key throws JSONException, which the second catch handles, and the
            // completion call still runs there.
            boolean success = obj.getBoolean("success");
            if (success) {
                JSONObject result = new JSONObject(String.valueOf(response));
                // isNull is true for a missing key or a JSON null, and either one skips caching.
                if (!result.isNull("data")) {
                    JSONArray subArray = result.getJSONArray("data");
                    // An empty array leaves any cached row as it is instead of clearing it.
                    if (subArray.length() != 0) {
                        OmSchemeTable omSchemeTable = new OmSchemeTable(activity.getApplicationContext());
                        // A null result leads to inserting a new row; any other result is treated
                        // as an existing row whose Id and ResponseObject are read.
                        JSONObject usertId = omSchemeTable.findByUsername(activity.userId);
                        if (usertId == null) {
                            ContractRecord omSceme = new ContractRecord();
                            // The whole array is kept as JSON text, with userId in the sector
                            // field.
                            omSceme.setContractor(subArray.toString());
                            omSceme.setSector(activity.userId);
                            // insert returning -1 counts as failure, which is only logged and not
                            // retried.
                            final boolean createSuccessful = omSchemeTable.insert(omSceme) != -1;
                            if (createSuccessful) {
                                Log.e("OMSchemes", "OMSchemes Inserted");
                            } else {
                                Log.e("OMSchemes", "OMSchemes not Inserted");
                            }
                        } else {
                            String id = usertId.getString("Id");
                            String responseObject = usertId.getString("ResponseObject");

                            // The serialized texts are compared, so an identical array skips the
                            // write, while any change in values or element order triggers an
                            // update.
                            if (!subArray.toString().equals(responseObject)) {
                                omSchemeTable.update(subArray.toString(), activity.userId, id);
                            }
                        }
                    }
                }
            } else {
                // If the message key is missing, getString throws JSONException, which is caught
                // below and still reaches the completion call.
                Toast.makeText(activity.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
            }
            // all pending master-data requests have answered
            activity.resumeWhenMasterDataLoaded();
        } catch (NullPointerException npe) {
            // On this path the exception is only logged, and resumeWhenMasterDataLoaded is not
            // called.
            Log.d("NullPointer Exception", String.valueOf(npe));
        } catch (JSONException | NegativeArraySizeException exc) {
            exc.printStackTrace();
            activity.resumeWhenMasterDataLoaded();
        }


    }


}
