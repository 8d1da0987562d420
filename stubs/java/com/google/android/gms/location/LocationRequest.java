// Stand-in for Play services LocationRequest (only held in a field).
package com.google.android.gms.location;

public class LocationRequest {
}
