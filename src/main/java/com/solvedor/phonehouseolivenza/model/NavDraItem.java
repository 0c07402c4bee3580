/*
 * Holds the title and drawable icon shown in one navigation drawer row, both fixed at construction
 * and exposed through getters.
 */
package com.solvedor.phonehouseolivenza.model;

import android.graphics.drawable.Drawable;

import com.solvedor.phonehouseolivenza.R;

public class NavDraItem {


    private int iconRes = R.drawable.ic_launcher;
    private String title;
    private Drawable icon;

    public NavDraItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
