/*
 * Runs the app's first screen under Robolectric against a local blog server and prints its shown
 * texts before and after a pull to refresh. The server is up before the activity is built and is
 * stopped in finally, so the port is held only for the run. show walks the view tree depth first,
 * adding two spaces of indent per level.
 */
package com.solvedor.phonehouseolivenza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.activities.Main;

import example.blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The app's start under Robolectric (README): starts the blog stand-in with the sample posts of
 * stubs/blog/posts, creates Main as Android would, prints the texts that its screen shows, pulls to
 * refresh and prints them again. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BlogServer blog = BlogServer.start(new File("stubs/blog/posts"), 80);
        // AsyncTasks then run at once on the calling thread, so whatever they load is already in
        // the views when show prints them.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        try {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            show(main.getWindow().getDecorView(), "");
            System.out.println("-- pull to refresh --");
            Blog.pull(main);
            show(main.getWindow().getDecorView(), "");
        } finally {
            blog.stop();
        }
    }

    /** Prints each shown view that holds text, indented by its depth in the tree. */
    static void show(View view, String indent) {
        // A hidden view ends the walk for its whole subtree, shown children included.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
