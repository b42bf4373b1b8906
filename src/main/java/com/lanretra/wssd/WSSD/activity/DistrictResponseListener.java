/*
 * Handles LoginActivity's district lookup reply: it caches the returned location data per user,
 * picks one name per administrative level and decides how login continues. When the success flag
 * is true, the data array is inserted or updated in AddressControlStore. Login then either
 * registers the FCM token through syncToServer, calls resumeSync when the user and token pair is
 * already stored, or calls syncUserDetails when no office level is known. A false flag hides the
 * progress indicator and shows the server's message. userId, pendingMessage, preferences, roles
 * and IMEI are all read from the activity.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.AddressControlStore;
import app.cache.FcmTokenDao;
import app.location.AppUtils;
import app.model.ProfileRecord;

class DistrictResponseListener implements com.android.volley.Response.Listener<String> {

    final LoginActivity activity;

    DistrictResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {

        // Each level name stays null unless some data entry holds an array of exactly one item for
        // that level. errorMsg ends up holding the office level prefix.
        String district = null;
        String block = null;
        String panchayat = null;
        String village = null;
        String habitation = null;
        String errorMsg = null;

        JSONObject locationJson = new JSONObject();
        // Starts empty, so a reply whose data key is absent or JSON null still runs the rest of
        // the path with zero entries.
        JSONArray mResponse = new JSONArray();
        Log.e("DistResponse", response);
        JSONArray responseValues = null;

        try {
            JSONObject responseObject = new JSONObject(String.valueOf(response));
            // When success is false, the progress closes and the server's message shows. A missing
            // "success" key throws and only prints a stack trace.
            if (responseObject.getBoolean("success")) {
                if (!responseObject.isNull("data")) {
                    mResponse = responseObject.getJSONArray("data");
                }

                AddressControlStore addressStore = new AddressControlStore(activity.getApplicationContext());
                // A null result means nothing is cached for this user yet. A new row is then
                // inserted, with the data array's text as name and the user id as region.
                JSONObject addressObject = addressStore.getAddresses(activity.userId);
                if (addressObject == null) {
                    ProfileRecord profileRecord = new ProfileRecord();
                    AddressControlStore store = new AddressControlStore(activity.getApplicationContext());
                    profileRecord.setName(mResponse.toString());
                    profileRecord.setRegion(activity.userId);
                    if (store.insertAddress(profileRecord) != -1) {
                        Log.e("Success", "Masters Data Inserted");
                    } else {
                        Log.e("Failure", "Masters Data not Inserted");
                    }
                } else {

                    // An existing row that lacks Response or Id throws JSONException, which skips
                    // everything below, including the level scan.
                    responseValues = addressObject.getJSONArray("Response");
                    String addressId = addressObject.getString("Id");
                    if (mResponse != responseValues) {
                        // Rewrites the cached row, found by its Id, with the freshly received
                        // array text.
                        addressStore.updateAddress(mResponse.toString(), addressId);
                    }
                }

                // Scans every data entry, and a later entry holding the same level overwrites an
                // earlier value. For example, a District array holding one object with District A
                // sets district to A, while a District array of two items leaves district
                // unchanged.
                for (int i = 0; i < mResponse.length(); i++) {
                    JSONObject locationObject = mResponse.getJSONObject(i);
                    if (locationObject.has("District")) {
                        JSONArray serial = locationObject.getJSONArray("District");
                        if (serial.length() == 1) {
                            JSONObject serialObject = serial.getJSONObject(0);
                            district = serialObject.getString("District");
                        }
                    }

                    if (locationObject.has("Block")) {
                        JSONArray serial = locationObject.getJSONArray("Block");
                        if (serial.length() == 1) {
                            JSONObject serialObject = serial.getJSONObject(0);
                            block = serialObject.getString("Block");
                        }
                    }

                    if (locationObject.has("Panchayat")) {
                        JSONArray serial = locationObject.getJSONArray("Panchayat");
                        if (serial.length() == 1) {
                            JSONObject serialObject = serial.getJSONObject(0);
                            panchayat = serialObject.getString("Panchayat");
                        }
                    }

                    if (locationObject.has("Village")) {
                        JSONArray serial = locationObject.getJSONArray("Village");
                        if (serial.length() == 1) {
                            JSONObject serialObject = serial.getJSONObject(0);
                            village = serialObject.getString("Village");
                        }
                    }

                    if (locationObject.has("Habitation")) {
                        JSONArray serial = locationObject.getJSONArray("Habitation");
                        if (serial.length() == 1) {
                            JSONObject serialObject = serial.getJSONObject(0);
                            habitation = serialObject.getString("Habitation");
                        }
                    }

                    // Only the text before the first dollar sign is kept, so an OfficeLevel of
                    // Block$x yields Block.
                    if (locationObject.has("OfficeLevel")) {
                        String parts = locationObject.getString("OfficeLevel");
                        String[] split = parts.split("\\$");
                        errorMsg = split[0];
                    }
                }
                // When no data entry carries an OfficeLevel, the level the activity stored earlier
                // in pendingMessage is used instead.
                if (errorMsg == null) {
                    errorMsg = activity.pendingMessage;
                }
                // Each level writes itself and every level above it; Village, for instance, writes
                // Village, Panchayat, Block and District. With org.json, putting a null name
                // removes that key, and an unrecognised level adds no location keys but still gets
                // the token fields.
                if (errorMsg != null) {
                    if (errorMsg.equals("District")) {
                        locationJson.put("District", district);
                    }
                    if (errorMsg.equals("Block")) {
                        locationJson.put("Block", block);
                        locationJson.put("District", district);
                    }
                    if (errorMsg.equals("Panchayat")) {
                        locationJson.put("Panchayat", panchayat);
                        locationJson.put("Block", block);
                        locationJson.put("District", district);
                    }
                    if (errorMsg.equals("Village")) {
                        locationJson.put("Village", village);
                        locationJson.put("Panchayat", panchayat);
                        locationJson.put("Block", block);
                        locationJson.put("District", district);
                    }
                    if (errorMsg.equals("Habitation")) {
                        locationJson.put("Habitation", habitation);
                        locationJson.put("Village", village);
                        locationJson.put("Panchayat", panchayat);
                        locationJson.put("Block", block);
                        locationJson.put("District", district);
                    }
                    // Falls back to an empty token when the preferences hold no regId.
                    String token = activity.preferences.getString("regId", "");
                    locationJson.put("FCMTokenId", token);
                    locationJson.put("UserId", activity.userId);
                    locationJson.put("UserRole", activity.userRoles);
                    locationJson.put("IMEICode", activity.imeiCode);

                    FcmTokenDao fcmDbController = new FcmTokenDao(activity.getApplicationContext());
                    // Registration is sent only when this user and token pair is not already
                    // stored; otherwise the activity resumes its sync.
                    boolean mExist = fcmDbController.exists(activity.userId, token);

                    if (!mExist) {
                        activity.syncToServer(locationJson);
                    } else {
                        activity.resumeSync();
                    }
                } else {
                    // With no office level from either source, the raw level names go to
                    // syncUserDetails together with the still-empty locationJson.
                    activity.syncUserDetails(locationJson, district, block, panchayat, village, habitation);
                }
            } else {
                // The message key is optional; without it a fixed default text is shown.
                activity.hideProgress();
                AppUtils.showErrorDialog(activity, responseObject.optString("message", "No Data found!!!"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
