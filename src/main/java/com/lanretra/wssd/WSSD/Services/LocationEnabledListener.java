package com.lanretra.wssd.WSSD.Services;

import android.widget.Toast;

import app.location.LocationHelper;

class LocationEnabledListener implements  LocationHelper.LocationCallback {

    final LocationService service;

    LocationEnabledListener(LocationService service){
        this.service = service;
    }

    /**
     * The toast is shown whatever value enabled has.
     */
    @Override
    public void onResult(boolean enabled) {
            Toast.makeText(service.context,"Location service enabled",Toast.LENGTH_SHORT).show();

    }
}
