/*
 * When the FCM registration token changes, fetches the new token and stores it under "regId" in
 * PrefsManager. It then sends a local "registrationComplete" broadcast carrying the token as
 * "firebaseid", so in-process receivers learn of it.
 */
package com.lanretra.wssd.WSSD.Services;

import android.content.Intent;
import android.util.Log;

import app.location.PrefsManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService
{
    private PrefsManager prefs;

    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("WSSDFCMToken", "Refreshed token received");
        // Saved before broadcasting, so a receiver that reads "regId" from preferences already
        // sees the new token.
        saveRegistrationId(refreshedToken);

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("firebaseid", refreshedToken);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void saveRegistrationId(String token)
    {
        prefs = PrefsManager.getInstance(getApplicationContext());
        prefs.putString("regId",token);
    }
}
