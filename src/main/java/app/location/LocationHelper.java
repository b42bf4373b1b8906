package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

/**
 * Helper class to manage location settings requests.
 */

public class LocationHelper {

    Context context;

    private LocationRequest locationRequest;

    private SettingsClient settingsClient;
    private LocationSettingsRequest settingsRequest;
    private LocationManager locationManager;

    public LocationHelper(Context context) {

        this.context = context;
        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = LocationServices.getSettingsClient(context);
        // Create the location request to start receiving updates
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(2000L);

        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
        builder.setAlwaysShow(true);
    }

    /**
     * Result to be shown after user intervention.
     */
    public static void showLocationResult(Context context, int resultCode) {
        String message;
        switch (resultCode) {
            case Activity.RESULT_OK:
                message = "Location enabled by user!";
                break;
            case Activity.RESULT_CANCELED:
                message = "Location not enabled, user cancelled.";
                break;
            default:
                return;

        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * method to ensure location services are enabled
     */
    public void ensureLocationEnabled(final LocationCallback callback) {

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //first check if GPS services are currently on or not
            //if already on
            if (callback != null) callback.onResult(true);
        } else {
            //if off then check the location settings with the settings client
            com.google.android.gms.tasks.Task<LocationSettingsResponse> task =
                    settingsClient.checkLocationSettings(settingsRequest);
            task.addOnSuccessListener((Activity) context, new LocationSuccessListener(LocationHelper.this, callback));
            task.addOnFailureListener((Activity) context, new LocationFailureListener(LocationHelper.this));
        }
    }

    /**
     * Provide callback for whenever this check finishes work.
     */
    public interface LocationCallback {

        void onResult(boolean enabled);
    }

}
