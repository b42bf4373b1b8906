/*
 * Receives the outcome of LocationService.checkLocationEnabled, which runs only when neither GPS
 * nor network location is on, and shows a short toast through the service's context.
 */
package com.lanretra.wssd.WSSD.Services;

import android.widget.Toast;

import app.location.LocationHelper;

class LocationEnabledListener implements  LocationHelper.LocationCallback {

    final LocationService service;

    LocationEnabledListener(LocationService service){
        this.service = service;
    }

    /**
     * The toast is shown only when enabled is true.
     */
    @Override
    public void onResult(boolean enabled) {
        if (enabled) {
            Toast.makeText(service.context,"Location service enabled",Toast.LENGTH_SHORT).show();
        }

    }
}
