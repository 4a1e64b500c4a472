// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services,
// which needs Google's service on the device): answers from android.location.LocationManager, so a
// Robolectric test sets the location with ShadowLocationManager (setProviderEnabled and
// simulateLocation / setLastKnownLocation).
// - getLastLocation(): the last known GPS fix, else the last known network fix, else null.
// - requestLocationUpdates(): posts the last known fix (if any) to the callback on the given looper
//   (the main looper when null), then forwards new fixes from the enabled GPS/network providers until
//   the request's number of updates is used up or removeLocationUpdates(callback) is called.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(lastKnownLocation());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.getMainLooper();
        Registration registration = new Registration(callback, request.numUpdates, new Handler(target));
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.put(callback, registration);
        }
        try {
            Location last = lastKnownLocation();
            if (last != null) {
                registration.onLocationChanged(last);
            }
            for (String provider : PROVIDERS) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    // Priority and fastest interval are never read, and there is no minimum
                    // distance. Each enabled provider is asked at the request's interval, where
                    // the library chooses its sources by priority.
                    manager.requestLocationUpdates(provider, request.interval, 0f, registration, target);
                }
            }
        } catch (SecurityException e) {
            registration.stop();
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Registration registration;
        synchronized (REGISTRATIONS) {
            registration = REGISTRATIONS.get(callback);
        }
        if (registration != null) {
            registration.stop();
        }
        return Tasks.forResult(null);
    }

    private Location lastKnownLocation() {
        if (manager == null) {
            return null;
        }
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private final class Registration implements LocationListener {
        private final LocationCallback callback;
        private final Handler handler;
        private int remaining;
        private boolean active = true;

        Registration(LocationCallback callback, int numUpdates, Handler handler) {
            this.callback = callback;
            this.remaining = numUpdates;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(final Location location) {
            handler.post(() -> {
                if (!active || remaining <= 0) {
                    return;
                }
                remaining--;
                if (remaining == 0) {
                    stop();
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            });
        }

        // Written out so the listener also works where these are not default methods (before API 30).
        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        void stop() {
            active = false;
            synchronized (REGISTRATIONS) {
                REGISTRATIONS.remove(callback, this);
            }
            if (manager != null) {
                manager.removeUpdates(this);
            }
        }
    }
}
