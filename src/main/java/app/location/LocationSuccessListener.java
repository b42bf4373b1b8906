/*
 * Success half of the settings check from LocationHelper.ensureLocationEnabled: the settings
 * client found the high-accuracy request satisfiable, so the caller's callback receives true.
 */
package app.location;

import android.annotation.SuppressLint;

import com.google.android.gms.location.LocationSettingsResponse;

class LocationSuccessListener implements com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse> {

    final LocationHelper helper;
    final LocationHelper.LocationCallback listener;

    LocationSuccessListener(LocationHelper helper,
                            LocationHelper.LocationCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // All location settings are satisfied. The client can initialize
        // location requests here.
        if (listener != null) listener.onResult(true);
    }
}
