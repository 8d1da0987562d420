/*
 * Asks the best enabled provider for one fix and hands it to the caller as a GPSCoordinates pair.
 * The callback either runs at once with null, when no provider is enabled or location is not
 * permitted, or runs later on the main looper with the fix. Callers have to handle both paths.
 */
package com.torlavik.omitraapp.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * One location fix from the best enabled provider, delivered on the main thread; null when no
 * provider is enabled or location is not permitted.
 */
public class SingleShotLocationProvider {
    private static final String TAG = SingleShotLocationProvider.class.getSimpleName();

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Empty Criteria sets no requirements; true limits the choice to enabled providers, and
        // null means none are enabled.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        try {
            if (provider != null) {
                // A single-update request delivers at most one fix, after which the listener no
                // longer gets calls.
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Only latitude and longitude are passed on; accuracy and time are
                        // dropped.
                        callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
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
                }, context.getMainLooper());
                // The return skips the null callback below, so a successful request reports only
                // through the listener.
                return;
            }
        } catch (SecurityException e) {
            Log.d(TAG, "No location permission " + e);
        }
        // Reached with no provider or on SecurityException; here the callback runs synchronously,
        // inside this call.
        callback.onNewLocationAvailable(null);
    }

    /**
     * Plain holder for one fix; both fields are public and can be changed.
     */
    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
