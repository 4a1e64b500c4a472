// Stand-in for com.google.android.gms.location.LocationCallback (Google Play services): receives the
// fixes that FusedLocationProviderClient.requestLocationUpdates delivers.
package com.google.android.gms.location;

/**
 * There is no onLocationAvailability, which the library class also declares.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
