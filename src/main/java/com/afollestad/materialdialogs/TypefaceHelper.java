package com.afollestad.materialdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

/**
 * Retrieves typefaces from assets by font name and caches them.
 */
public class TypefaceHelper {

    private final static SimpleArrayMap a = new SimpleArrayMap();

    /**
     * Cached per name under the map's lock, so each font file is loaded once; for example "Roboto"
     * loads fonts/Roboto.ttf.
     */
    public static Typeface a(Context con, String fontName){
        synchronized(a){
            Typeface t;
            if(!a.containsKey(fontName)){
                t = Typeface.createFromAsset(con.getAssets(),
                        String.format("fonts/%s.ttf", fontName));
                a.put(fontName, t);
            } else {
                t = (Typeface) a.get(fontName);
            }
            return t;
        }
    }
}
