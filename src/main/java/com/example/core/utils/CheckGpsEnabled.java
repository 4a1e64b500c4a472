/*
 * Checks the device location mode and, when the settings fall short, asks Google Play services to
 * show the system dialog that turns high-accuracy location on. Both checks write the shared static
 * isGpsEnabled. If no LocationManager is available they return whatever the last call left there,
 * which is false before any call.
 */
package com.example.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class CheckGpsEnabled {
    private static LocationManager mLocationManager;
    private static boolean isGpsEnabled;

    /**
     * True only in high-accuracy mode with the GPS provider on. A missing LOCATION_MODE setting
     * leaves locationMode at 0, which matches no accepted mode, so the result is false.
     */
    public static boolean isGpsEnabled(final Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("CheckGpsEnabled", " -=> " + locationMode + " High : 3");
            isGpsEnabled = (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
        return isGpsEnabled;
    }

    /**
     * Also accepts battery-saving mode, and the GPS provider state is only logged, not required. A
     * missing setting again reads as 0 and gives false.
     */
    public static boolean isGpsEnabledWithPowerSavingMode(final Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("CheckGpsEnabled", " -=> " + locationMode + " High : 3");
            Log.e("CheckGpsEnabled", " -=> " + locationMode + " Battery Saving Mode : 2");
            Log.e("CheckGpsEnabled", " -=> " + locationMode + " GPS Provider : " + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            isGpsEnabled = (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        }
        return isGpsEnabled;
    }

    /**
     * Set once a resolution dialog starts and never cleared in this class, so the dialog is
     * offered at most once while the class stays loaded.
     */
    private static boolean isDialogShown = false;

    public static void showGPSEnableDialog(Context context, Activity activity) {

        // Only the priority and intervals of this request matter. The settings client checks
        // whether the device settings can serve it, and no location updates are requested.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(500);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        // check location is on or not
        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(context)
                        .checkLocationSettings(builder.build());
        // Success needs no action. The listener is bound to the activity, so it is dropped when
        // the activity stops. On a resolvable failure the dialog starts with request code 1, and
        // its outcome reaches that activity's onActivityResult under that code.
        result.addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        if (!isDialogShown) {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(activity, 1);
                            // The flag is set only after the dialog starts, so a
                            // SendIntentException leaves it false and a later call can try again.
                            isDialogShown = true;
                        }
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }
}
