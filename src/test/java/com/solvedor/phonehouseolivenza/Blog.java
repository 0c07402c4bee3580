/*
 * A JUnit rule built on a temporary folder that the blog server serves. Before each test it clears
 * the two singletons, makes AsyncTasks run inline and starts the server on the folder. After each
 * test it stops the server before the folder is deleted. post and write add JSON files to the
 * folder, and pull drives Main's refresh the way the pull gesture would.
 */
package com.solvedor.phonehouseolivenza;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.squareup.picasso.Picasso;

import example.blog.BlogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * For the tests: the blog stand-in serving the posts a test writes, the app's AsyncTasks run in
 * line, and fresh ControlDatabase and Picasso singletons, since Robolectric keeps the statics of
 * the app and its libraries between tests while each test gets a new application (and ends the
 * threads that Picasso loads on).
 */
public class Blog extends TemporaryFolder {

    private BlogServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        // Setting each static field to null makes the next getInstance or Picasso.with build a new
        // object for this test's application.
        for (Field singleton : asList(ControlDatabase.class.getDeclaredField("instance"),
                Picasso.class.getDeclaredField("singleton"))) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // With the inline executor, background work runs on the calling thread during pull, and
        // its results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Starts after super.before, because getRoot needs the folder that call creates.
        start();
    }

    @Override
    protected void after() {
        // Stops the server before super.after deletes the folder it serves.
        stop();
        super.after();
    }

    public void start() throws Exception {
        server = BlogServer.start(getRoot(), 80);
    }

    public void stop() {
        // The null check lets a test call stop and then have the rule call it again without a
        // second server.stop.
        if (server != null)
            server.stop();
        server = null;
    }

    /** Writes a post as the blog holds it; no images when none are named. */
    public void post(String title, String date, String content, String... images) throws Exception {
        JSONArray attachments = new JSONArray();
        for (String image : images) {
            attachments.put(new JSONObject().put("url", "http://blog.example/" + image));
            // Every image name gets a copy of the same PNG, so each URL resolves to a real
            // picture. Naming one image twice makes Files.copy throw because the target already
            // exists.
            Files.copy(new File("stubs/blog/posts/oferta-moviles.png").toPath(), new File(getRoot(), image).toPath());
        }
        JSONObject post = new JSONObject().put("title", title).put("date", date).put("content", content)
                .put("url", "http://blog.example/" + title.hashCode()).put("attachments", attachments);
        write(title.hashCode() + ".json", post.toString());
    }

    public void write(String name, String text) throws Exception {
        Files.write(new File(getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Pull to refresh on Main's offers: the spinner shows and the layout calls its listener. */
    public static void pull(Main main) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.swipe_container);
        // The spinner is set first because calling the listener directly does not show it. Reading
        // mListener by reflection reaches the listener the app registered.
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Idling runs the results the inline tasks posted, so the list and spinner are final when
        // pull returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
