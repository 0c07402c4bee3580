/*
 * Loads a font from fonts/<name>.ttf in the app assets once per name and returns the cached
 * Typeface on later calls.
 */
package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * Retrieves typefaces from assets by font name and caches them.
 */
public class TypefaceHelper {

    private final static SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    public static Typeface get(Context con, String fontName){
        // Locking the map makes the check and the insert one step, so concurrent first calls for a
        // name create only one Typeface.
        synchronized(cache){
            Typeface t;
            if(!cache.containsKey(fontName)){
                t = Typeface.createFromAsset(con.getAssets(),
                        String.format("fonts/%s.ttf", fontName));
                cache.put(fontName, t);
            } else {
                t = cache.get(fontName);
            }
            return t;
        }
    }
}
