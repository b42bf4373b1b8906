/*
 * Finishes the user sync step of LoginActivity's login. From the reply's OfficeLevel name, it
 * copies the matching location values given at construction into the login object. It then adds
 * the FCM token, user id, roles and IMEI code. Last, it calls LoginActivity.registerDevice when
 * FcmTokenDao has no entry for this user and token, and calls resumeSync otherwise.
 */
package com.lanretra.wssd.WSSD.activity;

import app.cache.FcmTokenDao;
import app.location.AppUtils;

import org.json.JSONObject;

class UserSyncResponseListener implements com.android.volley.Response.Listener<String> {
    final LoginActivity activity;
    final String district, block, panchayat, village, habitation;
    /**
     * The same JSONObject is filled here and passed on to registerDevice, so any holder of it sees
     * the added keys.
     */
    final JSONObject object;

    UserSyncResponseListener(LoginActivity activity, JSONObject object, String district, String block, String panchayat, String village, String habitation) {
        this.activity = activity;
        this.object = object;
        this.district = district;
        this.block = block;
        this.panchayat = panchayat;
        this.village = village;
        this.habitation = habitation;
    }


    @Override
    public void onResponse(String response) {

        try {
            JSONObject result = new JSONObject(String.valueOf(response));

            // Without data, neither registration nor resume happens; exceptions are only logged.
            // When success is false, the progress closes and the server's message shows.
            if (result.getBoolean("success")) {
                if (!result.isNull("data")) {
                    JSONObject data = result.getJSONObject("data");
                    // Only the part before '$' is compared, so "Village$7" gives "Village".
                    String OfficeLevel = data.getString("OfficeLevel").split("\\$")[0];

                    // Each level adds its own value and every level above it, so Village puts
                    // Village, Panchayat, Block and District. A name matching none of the five
                    // adds no location keys.
                    if (OfficeLevel.equals("District"))
                        object.put("District", district);
                    if (OfficeLevel.equals("Block")) {
                        object.put("Block", block);
                        object.put("District", district);
                    }
                    if (OfficeLevel.equals("Panchayat")) {
                        object.put("Panchayat", panchayat);
                        object.put("Block", block);
                        object.put("District", district);
                    }
                    if (OfficeLevel.equals("Village")) {
                        object.put("Village", village);
                        object.put("Panchayat", panchayat);
                        object.put("Block", block);
                        object.put("District", district);
                    }
                    if (OfficeLevel.equals("Habitation")) {
                        object.put("Habitation", habitation);
                        object.put("Village", village);
                        object.put("Panchayat", panchayat);
                        object.put("Block", block);
                        object.put("District", district);
                    }

                    String fcmId = this.activity.preferences.getString("regId", "");

                    this.object.put("FCMTokenId", fcmId);
                    this.object.put("UserId", this.activity.userId);
                    this.object.put("UserRole", this.activity.userRoles);
                    this.object.put("IMEICode", this.activity.imeiCode);
                    FcmTokenDao fcmTokenDao = new FcmTokenDao(this.activity.getApplicationContext());

                    // Registration runs only when FcmTokenDao has no record for this user id and
                    // token pair; a known pair goes straight to resumeSync.
                    if(!fcmTokenDao.exists(this.activity.userId, fcmId))
                        LoginActivity.registerDevice(this.activity, this.object);

                    else
                        activity.resumeSync();

                }
            } else {
                activity.hideProgress();
                // optString falls back to a fixed text when the reply has no message.
                AppUtils.showErrorDialog(activity, result.optString("message", "No Data found!!!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
