/* Stand-in for Google Maps, which no registry here serves: only the members the app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers and the camera that the code sets, and has its MapView show them. */
public class GoogleMap {

    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraUpdate camera;
    private boolean myLocationEnabled;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /**
     * There is no location permission check here, unlike Google Maps, which throws
     * SecurityException without one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        show();
    }

    /**
     * Returns no Marker, unlike Google Maps.
     */
    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers)
            text.append(marker).append('\n');
        if (camera != null)
            text.append(camera).append('\n');
        text.append("My location: ").append(myLocationEnabled ? "on" : "off");
        view.show(text.toString());
    }
}
