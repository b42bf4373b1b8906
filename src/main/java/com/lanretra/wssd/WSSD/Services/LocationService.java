/*
 * Reads the device position from the network provider first and falls back to GPS. It keeps the
 * last fix in currentLocation and copies its coordinates into latitude and longitude. The
 * constructor runs updateLocation once; callers then use the getters, which refresh those copies
 * from currentLocation when it is set. When both providers are off, checkLocationEnabled hands off
 * to LocationHelper and LocationEnabledListener to ask for location to be turned on.
 */
package com.lanretra.wssd.WSSD.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import app.location.LocationHelper;

/**
 * Although this is a Service, it is built directly with a Context and reads the location in its
 * constructor. The listener only stops the requested updates once a fix arrives, so values only
 * come from the last-known locations read in updateLocation.
 */
public class LocationService extends Service implements LocationListener {



    final Context context;
    boolean gpsEnabled=false;
    boolean networkEnabled=false;
    boolean providerAvailable=false; //Determines whether any provider is available

    /**
     * Null until a last-known fix is found. Until then latitude and longitude stay at 0.0, so a
     * missing fix reads the same as a real 0,0 position.
     */
    Location currentLocation;
    double latitude;
    double longitude;

    protected LocationManager locationManager;

    public LocationService(Context c){
        context=c;
        updateLocation();

    }

    public double getLatitude(){

        if(currentLocation!=null){
            latitude=currentLocation.getLatitude();
        }
        return latitude;
    }

    /**
     * Returns the fix it found, or null when no provider is on, when no last-known location
     * exists, or when any exception is caught and printed (for example a SecurityException when
     * location permission is missing).
     */
    public Location updateLocation(){

        try{
            locationManager=(LocationManager)context.getSystemService(LOCATION_SERVICE);

            gpsEnabled=locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            networkEnabled=locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
                /*
                Neither Network nor GPS provider is available
                 */
            if(!gpsEnabled && !networkEnabled){
                checkLocationEnabled();
            }
            else{//Get location from any provider
                providerAvailable=true;
                if(networkEnabled) {
                    // Updates are requested at most every 60000 ms (1000 * 60) or after 10 metres
                    // of movement; onLocationChanged removes them on the first delivery.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000 * 60,
                            10,this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (currentLocation != null) {
                            latitude = currentLocation.getLatitude();
                            longitude = currentLocation.getLongitude();
                        }
                    }
                }
                //Get Location from GPS provider too
                if(gpsEnabled && currentLocation==null){
                    locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                            1000 * 60, 10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        currentLocation = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                        if (currentLocation != null) {
                            latitude = currentLocation.getLatitude();
                            longitude = currentLocation.getLongitude();
                        }
                    }
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return currentLocation;
    }

    public double getLongitude(){
        if(currentLocation!=null){
            longitude=currentLocation.getLongitude();
        }
        return longitude;
    }

    public boolean isGpsEnabled(){
        // Uses the manager stored by updateLocation, so this relies on the constructor having run
        // that call successfully.
        gpsEnabled=locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        return gpsEnabled;
    }

    public void checkLocationEnabled(){
        LocationHelper helper=new LocationHelper(context);
        helper.ensureLocationEnabled(new LocationEnabledListener(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }



}
