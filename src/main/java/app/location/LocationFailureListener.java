/*
 * Failure half of the location-settings check started by LocationHelper.ensureLocationEnabled. It
 * opens the system dialog to switch on location when the failure can be resolved; otherwise it
 * logs and shows a toast. The caller's LocationCallback is not told of either outcome.
 */
package app.location;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;

class LocationFailureListener implements com.google.android.gms.tasks.OnFailureListener {

    final LocationHelper helper;

    LocationFailureListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onFailure(Exception e) {
        // Assumes the task failed with an ApiException; any other exception type throws
        // ClassCastException here.
        int code = ((com.google.android.gms.common.api.ApiException) e).getStatusCode();
        switch (code) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult().
                    // Ask to turn on GPS automatically
                    ResolvableApiException rae = (ResolvableApiException) e;
                    // helper.context must be an Activity. The user's answer comes back to its
                    // onActivityResult under request code 111.
                    rae.startResolutionForResult((Activity) helper.context, 111);
                } catch (IntentSender.SendIntentException sie) {
                    Log.i("ContentValues", "PendingIntent unable to execute request.");
                }
                break;
            // Status codes other than these two are ignored without any message.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                String errorMessage = "Location settings are inadequate, and cannot be "
                        + "fixed here. Fix in Settings.";
                Log.e("ContentValues", errorMessage);

                Toast.makeText((Activity) helper.context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
