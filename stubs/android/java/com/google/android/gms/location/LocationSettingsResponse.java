// Stand-in for com.google.android.gms.location.LocationSettingsResponse (Google Play services): the
// answer of a successful SettingsClient.checkLocationSettings; it carries nothing the app reads.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
