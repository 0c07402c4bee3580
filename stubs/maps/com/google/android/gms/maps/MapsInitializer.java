/* Stand-in for Google Maps, which no registry here serves: only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    /** Nothing to load: the stand-in needs no Play services. */
    public static void initialize(Context context) {
    }
}
