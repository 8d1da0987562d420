/*
 * Tracks the device position by registering for updates from every enabled provider and seeding
 * from each provider's last known fix, keeping whichever reading is newest. Callers run
 * getLocation first, then read coordinates or a place name, and call closeGPS to stop the updates.
 * With no fix, the getters return 0 or "".
 */
package com.torlavik.omitraapp.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * Device location for the journey report: the newest fix of the enabled providers, while
 * listening for updates until closeGPS. 0 / "" when there is no fix.
 */
public class GPSService implements LocationListener {
    private static final String TAG = GPSService.class.getSimpleName();
    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Null until a fix arrives; written both by getLocation and by the main-looper callback.
     */
    private Location mLocation;

    public GPSService(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // A time and distance of 0 ask for every update, and callbacks arrive on the main
                // thread whatever thread called this.
                mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                Location loc = mLocationManager.getLastKnownLocation(provider);
                // Newest by timestamp wins: a network fix stamped later replaces an older GPS fix,
                // whatever its accuracy.
                if (loc != null && (mLocation == null || loc.getTime() > mLocation.getTime()))
                    mLocation = loc;
            }
        } catch (SecurityException e) {
            // Without permission the loop stops at the failing provider, and registrations already
            // made stay active.
            Log.d(TAG, "No location permission " + e);
        }
    }

    public double getLatitude() {
        // 0 is also a real coordinate, so callers cannot tell "no fix" from the equator this way.
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    public String getLocationAddress() {
        if (mLocation == null)
            return "";
        try {
            // Geocoder lookups block and may do network I/O, so calling this on the main thread
            // stalls the UI; only one result is asked for.
            List<Address> list = new Geocoder(mContext).getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                String locality = list.get(0).getLocality();
                // The locality is preferred; otherwise the first address line is used, which may
                // itself be null.
                return locality != null ? locality : list.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "Geocoder failed " + e);
        }
        return "";
    }

    public void closeGPS() {
        // Removes every registration made for this listener by getLocation, across all providers.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the stored fix without comparing age or accuracy.
        mLocation = location;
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
