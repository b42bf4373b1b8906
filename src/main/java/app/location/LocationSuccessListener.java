package app.location;

import android.annotation.SuppressLint;

import com.google.android.gms.location.e;

class LocationSuccessListener implements b.b.a.a.e.b_2<e> {

    final LocationHelper helper;
    final LocationHelper.LocationCallback listener;

    LocationSuccessListener(LocationHelper helper,
                            LocationHelper.LocationCallback listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void a(e locationSettingsResponse) {
        // All location settings are satisfied. The client can initialize
        // location requests here.
        if (listener != null) listener.onResult(true);
    }
}
