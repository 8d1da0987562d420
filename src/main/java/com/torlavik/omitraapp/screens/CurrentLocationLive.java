/*
 * Shows the device's current position on a map: once the map fragment hands over its map, one
 * location fix is requested, the camera animates to it, and a titled marker carrying the looked-up
 * address is placed with its info window open. The map arrives asynchronously in onMapReady, which
 * stores it in googleMap. The location callbacks in onMapReady, onConnected and showTrack all
 * dereference that field and overwrite the shared latLng, so they depend on onMapReady having run
 * first. onConnected and showTrack only drop plain markers without title or address, and showTrack
 * also moves the camera at zoom 16.
 */
package com.torlavik.omitraapp.screens;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.location.SingleShotLocationProvider;
import com.torlavik.omitraapp.utils.CommFunc;

import java.io.IOException;

public class CurrentLocationLive extends FragmentActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set once in onMapReady and read by every location callback below.
     */
    GoogleMap googleMap;
    GoogleMap mGoogleMap;
    SupportMapFragment mFragment;
    /**
     * Holds the marker added by the onMapReady callback so its info window can be opened right
     * after it is added.
     */
    Marker currLocationMarker;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * Last received fix; each callback replaces it before building its camera position or marker.
     */
    LatLng latLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currloclive);
        // Looked up through the framework fragment manager, so the layout's map fragment must be a
        // MapFragment or this cast throws.
        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);

        CommFunc.setOMitraFrag("LiveTrainTrackMap");
        // Registers this activity, so onMapReady is called once the map is ready; nothing is drawn
        // before then.
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        // Stored before the fix is requested because the callback reads the field, not the
        // parameter.
        this.googleMap = gMap;

        // Request a single location fix, then center the camera and mark the current position
        SingleShotLocationProvider.requestSingleUpdate(this,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        Log.i("location", "cur location " + location);

                        // A null fix leaves the camera where it is and adds no marker.
                        if (location != null) {
                            Log.i("location", "cur location " + location);
                            latLng = new LatLng(location.latitude,
                                    location.longitude);

                            // Zoom 15 for street level, bearing 90 so the camera faces east, and
                            // tilt 40 degrees for a slanted view.
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).bearing(90).tilt(40).build();

                            //  to set the camera position
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            MarkerOptions markerOptions = new MarkerOptions();
                            // Starts empty so an IOException from the lookup leaves an empty
                            // snippet; a null return would show up as the text "null" through the
                            // string concatenation below.
                            String adress = "";
                            try {
                                adress = CommFunc.getAddress(location.latitude, location.longitude);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            markerOptions.snippet("" + adress);
                            markerOptions.title("You are here");
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.omitra_icon));
                            markerOptions.position(latLng);
                            currLocationMarker = googleMap.addMarker(markerOptions);
                            // Opens the title and snippet without a tap; it needs the marker
                            // returned by addMarker, so it must follow that call.
                            currLocationMarker.showInfoWindow();

                        }

                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Same one-shot request, but it only drops a default marker at the fix without moving the
        // camera; each call adds another marker instead of moving an earlier one.
        SingleShotLocationProvider.requestSingleUpdate(this,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        Log.i("location", "cur location " + location);

                        if (location != null) {
                            Log.i("location", "cur location " + location);
                            latLng = new LatLng(location.latitude,
                                    location.longitude);

                            MarkerOptions markerOptions = new MarkerOptions();

                            markerOptions.position(latLng);
                            googleMap.addMarker(markerOptions);

                        }

                    }
                });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Variant of the onMapReady flow with a closer zoom of 16 and a plain marker with no title,
     * snippet or custom icon.
     */
    private void showTrack() {
        SingleShotLocationProvider.requestSingleUpdate(this,
                new SingleShotLocationProvider.LocationCallback() {
                    @Override
                    public void onNewLocationAvailable(SingleShotLocationProvider.GPSCoordinates location) {
                        Log.i("location", "cur location " + location);

                        if (location != null) {
                            Log.i("location", "cur location " + location.longitude + location.longitude);
                            latLng = new LatLng(location.latitude,
                                    location.longitude);

                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).bearing(90).tilt(40).build();


                            //  to set the camera position
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            MarkerOptions markerOptions = new MarkerOptions();

                            markerOptions.position(latLng);
                            googleMap.addMarker(markerOptions);

                        }

                    }
                });
    }
}
