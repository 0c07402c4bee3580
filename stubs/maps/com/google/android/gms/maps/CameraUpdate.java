/* Stand-in for Google Maps, which no registry here serves: only the members the app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * Gives text for this stub's MapView; the Google Maps CameraUpdate is opaque.
     */
    @Override
    public String toString() {
        return "Camera: " + target + ", zoom " + zoom;
    }
}
