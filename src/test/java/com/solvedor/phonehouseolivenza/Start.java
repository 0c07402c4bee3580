package com.solvedor.phonehouseolivenza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): creates Main as Android would and prints the texts
 * that its screen shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        show(main.getWindow().getDecorView(), "");
    }

    /** Prints each shown view that holds text, indented by its depth in the tree. */
    static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
