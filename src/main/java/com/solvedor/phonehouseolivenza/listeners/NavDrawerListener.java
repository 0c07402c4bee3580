/*
 * Turns a tap on a navigation drawer row into a screen change: onItemClick passes the row position
 * to showFragment, which builds the fragment for positions 0 to 2, swaps it into the frame
 * container and closes the drawer. The drawer is reached only through a weak reference, while the
 * fragment manager and context come from the caller.
 */
package com.solvedor.phonehouseolivenza.listeners;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.fragments.Contacto;
import com.solvedor.phonehouseolivenza.fragments.Fotos;
import com.solvedor.phonehouseolivenza.fragments.UltimasOfertas;

import java.lang.ref.WeakReference;

public class NavDrawerListener implements AdapterView.OnItemClickListener {

    WeakReference drawerRef;
    FragmentManager fragmentManager;

    private Context context;

    public NavDrawerListener(Context con, WeakReference drawer, FragmentManager frgMgr){

        drawerRef = drawer;
        fragmentManager = frgMgr;
        context = con;


    }

    /**
     * Any position outside 0 to 2 leaves fragment null, so no fragment is replaced, the drawer
     * stays open and only an error is logged.
     */
    private void showFragment(int position){

        Fragment fragment = null;
        switch (position) {
            case 0:

                fragment = new UltimasOfertas();
                break;
            case 1:
                fragment = new Fotos();
                break;
            case 2:
                fragment = new Contacto();
                break;

            default:
                break;
        }
        if (fragment != null) {

           android.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragment currently sits in frame_container, so the screens
            // do not stack on top of each other; the change is applied only once commit is called.
            ft.replace(R.id.frame_container, fragment);
            ft.commit();

            // close the drawer
            ((DrawerLayout)drawerRef.get()).closeDrawers();
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        showFragment(position);
    }
}
