/* Stand-in for Google Maps, which no registry here serves: only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Draws no map: it shows as plain text what the code set on its GoogleMap. */
public class MapView extends FrameLayout {

    private final TextView text;
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    /**
     * Never null here; Google Maps may return null.
     */
    public GoogleMap getMap() {
        return map;
    }

    void show(String description) {
        text.setText(description);
    }

    /**
     * Empty here; Google Maps needs these calls forwarded to draw.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
