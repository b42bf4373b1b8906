package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.c;
import com.google.android.gms.location.d;
import com.google.android.gms.location.e;
import com.google.android.gms.location.i;

/**
 * Helper class to manage location settings requests.
 */

public class LocationHelper {

    Context context;

    private LocationRequest locationRequest;

    private i settingsClient;
    private d settingsRequest;
    private LocationManager locationManager;

    public LocationHelper(Context context) {

        this.context = context;
        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        settingsClient = c.a(context);
        // Create the location request to start receiving updates
        locationRequest = LocationRequest.b();
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.b(10000L);
        locationRequest.a(2000L);

        // Create LocationSettingsRequest object using location request
        d.a_2 builder =
                new d.a_2();
        builder.a(locationRequest);
        settingsRequest = builder.a();
        builder.a(true);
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
            b.b.a.a.e.d<e> task =
                    settingsClient.a(settingsRequest);
            task.a((Activity) context, new LocationSuccessListener(LocationHelper.this, callback));
            task.a((Activity) context, new LocationFailureListener(LocationHelper.this));
        }
    }

    /**
     * Provide callback for whenever this check finishes work.
     */
    public interface LocationCallback {

        void onResult(boolean enabled);
    }

}
