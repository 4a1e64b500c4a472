// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, which needs Google's
// service and map servers): draws nothing; it keeps the markers added and the last camera move so a
// test can read them (getMarkers, getCameraTarget, getCameraZoom).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap() {
    }

    /**
     * Returns nothing here, unlike the real GoogleMap.addMarker, which returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** The markers added so far, oldest first. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The target of the last camera move, or null before any. */
    public LatLng getCameraTarget() {
        return camera == null ? null : camera.target;
    }

    /** The zoom of the last camera move, or 0 before any. */
    public float getCameraZoom() {
        return camera == null ? 0f : camera.zoom;
    }
}
