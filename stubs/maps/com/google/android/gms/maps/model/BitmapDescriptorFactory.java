/* Stand-in for Google Maps, which no registry here serves: only the members the app calls. */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    public static final float HUE_BLUE = 240.0f;

    /** The default marker pin in the colour of the given hue, 0 to 360. */
    public static BitmapDescriptor defaultMarker(float hue) {
        // Needs no initialization here, unlike Google Maps, which throws before it.
        return new BitmapDescriptor(hue);
    }
}
