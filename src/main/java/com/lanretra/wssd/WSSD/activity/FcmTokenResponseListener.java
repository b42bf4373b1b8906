/*
 * Handles the server's reply to a token upload from the login screen. When the reply's success
 * flag is true, it stores the user id and token from the passed-in JSON object through FcmTokenDao
 * and logs whether the insert returned a row. It then calls resumeSync. A JSON error also ends in
 * resumeSync, while a NullPointerException only hides the progress indicator.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import app.cache.FcmTokenDao;
import app.model.HouseholdRecord;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FcmTokenResponseListener implements Response.Listener<JSONObject> {
    final LoginActivity loginActivity;
    /**
     * Source of the UserId and FCMTokenId values written to the local store.
     */
    final JSONObject object;

    /**
     * Saves the sent FCM token locally when the server accepted it, then continues.
     *
     * @param response server response
     */

    @Override
    public void onResponse(JSONObject response) {
        try {
            String status, msg;
            String resp = response.toString();
            Log.v("FCM token Response", resp);

            JSONObject responseJson = new JSONObject(String.valueOf(response));
            // Throws JSONException when success is absent or not a boolean, which leads to the
            // catch path that still resumes sync.
            boolean isSuccess = responseJson.getBoolean("success");
            if (isSuccess) {
                FcmTokenDao fcmTokenDao = new FcmTokenDao(loginActivity.getApplicationContext());
                HouseholdRecord tokenRecord = new HouseholdRecord();
                String userId = object.getString("UserId");
                String fcmTokenId = object.getString("FCMTokenId");
                // The user id goes into the ward-number slot and the token into the zone slot of
                // the record.
                tokenRecord.setWardNo(userId);
                tokenRecord.setZone(fcmTokenId);
                long rowId = fcmTokenDao.saveFcmToken(tokenRecord);
                if (rowId != -1) {
                    status = "Success";
                    msg = "FCM Save successfully";
                } else {
                    status = "Failure";
                    msg = "Error while save Data";
                }
                Log.d(status, msg);
            }
            // Sync resumes whether or not the server accepted the token, and also after a JSON
            // error.
            loginActivity.resumeSync();

        } catch (NullPointerException ne) {
            Log.d("NullPointer Exception", String.valueOf(ne));
            loginActivity.hideProgress();
        } catch (JSONException e1) {
            Log.d("JsonException", String.valueOf(e1));
            loginActivity.resumeSync();
        }
    }
    FcmTokenResponseListener(LoginActivity loginActivity, JSONObject object) {
        this.loginActivity = loginActivity;
        this.object = object;
    }

}
