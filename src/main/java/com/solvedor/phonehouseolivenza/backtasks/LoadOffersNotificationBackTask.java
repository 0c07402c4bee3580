/*
 * Checks in the background whether the blog's newest post differs from the last post stored
 * locally and, if so, posts a notification that opens Main. The background step reads the stored
 * post, downloads the recent-posts JSON and parses only its first entry into latestPost; the
 * UI-thread step compares the two posts by date. Unlike the list loader, it saves nothing to the
 * database. A failure in fetching or parsing sets success to false, and no notification is shown.
 */
package com.solvedor.phonehouseolivenza.backtasks;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.activities.Main;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LoadOffersNotificationBackTask extends AsyncTask<Void, Void, Void> {

    private ControlDatabase database;
    /**
     * storedPost comes from the database and latestPost from the response; both are set on the
     * background thread and read in notifyIfNew.
     */
    private PostBlog storedPost;
    private PostBlog latestPost;

    /**
     * Cleared only by parsePosts; notifyIfNew shows nothing when it is false.
     */
    private boolean success = true;
    private Context context;

    /**
     * Working lists that parseContent fills for the single post that is parsed.
     */
    private ArrayList imageUrls;
    private ArrayList paragraphs;

    public LoadOffersNotificationBackTask(Context context) {
        this.context = context;
        this.database = ControlDatabase.getInstance(context);
    }

    private JSONObject parseJson(String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * A null object from parseJson, or a missing posts array, is caught here and marks failure. An
     * empty posts array also fails, because getJSONObject(0) throws a JSONException.
     */
    private void parsePosts(JSONObject obj) {
        JSONArray jsonPosts;

        try {
            jsonPosts = obj.getJSONArray("posts");
            imageUrls = new ArrayList();
            paragraphs = new ArrayList();

            JSONObject postJson;

            // Only the first post of the response is checked.
            postJson = jsonPosts.getJSONObject(0);

            latestPost = parsePost(postJson);

        } catch (JSONException | NullPointerException e) {
            success = false;
            e.printStackTrace();
        }
    }

    /**
     * Reads the last stored post in one open/close cycle of the database.
     */
    private PostBlog loadStoredPost() {
        database.openReadable();
        PostBlog storedPost = database.getLastPost();
        database.close();
        return(storedPost);
    }

    private PostBlog parsePost(JSONObject json) throws JSONException {
        String title = json.getString("title");
        String date = json.getString("date");
        String url = json.getString("url");

        parseContent(json);

        return new PostBlog(title, paragraphs, imageUrls, Utils.parseDate(date), url);
    }

    /**
     * Returns the body joined without line breaks, or an empty builder on a status other than 200
     * or on any exception; the connection manager is shut down in every case.
     */
    private StringBuilder fetchPostsJson() {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://blog.example/api/get_recent_posts/");
        get.setHeader("Accept-Encoding", "identity");

        try {
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();

            if (code == 200) {
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        client.getConnectionManager().shutdown();
        return builder;
    }

    /**
     * Fills imageUrls from the attachments, falling back to one fixed URL when there are none, and
     * fills paragraphs with the non-empty texts of the p elements in the HTML content.
     */
    private void parseContent(JSONObject json) throws JSONException {
        String html = json.getString("content");
        Document doc = Jsoup.parse(html);
        String p;

        JSONArray imagesArray = json.getJSONArray("attachments");

        if (imagesArray.length() > 0) {
            String url;

            for (int j = 0; j < imagesArray.length(); j++) {
                url = imagesArray.getJSONObject(j).getString("url");

                imageUrls.add(url);
            }

        } else {
            imageUrls.add("http://i.imgur.com/fZSMzme.jpg");
        }

        for (Element paragraph : doc.select("p")) {
            p = paragraph.text();

            if (!p.isEmpty()) {
                paragraphs.add(p);
            }
        }
    }

    /**
     * The stored post is read before the fetch; both results are left in fields for onPostExecute.
     */
    protected Void loadLatestPost(Void... params) {
        storedPost = loadStoredPost();
        JSONObject postsJson = parseJson(fetchPostsJson().toString());

        parsePosts(postsJson);

        return null;
    }

    /**
     * Notification.Builder.build needs API 16, which matches the annotation. The content text is
     * the first paragraph, or stays empty when the post has none, because the
     * IndexOutOfBoundsException is caught.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification() {
        Intent intent = new Intent(context, Main.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        String text = "";

        try {
            text = (String) latestPost.getParagraphs().get(0);
        } catch (IndexOutOfBoundsException e) {

        }

        Notification notification = new Notification.Builder(context)
                .setContentTitle(latestPost.getTitle())
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent).build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_INSISTENT repeats the alert sound until the notification is handled, and
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;

        // A fixed id of 0 means each new notification from this task replaces the one before it.
        notificationManager.notify(0, notification);
    }

    /**
     * Notifies only after a successful parse, and only when hasSameDate reports that the stored
     * post and the latest post differ in date; matching dates stay silent.
     */
    protected void notifyIfNew(Void v) {
        super.onPostExecute(v);

        if (success) {
            if (!storedPost.hasSameDate(latestPost)) {
                showNotification();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadLatestPost(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyIfNew(aVoid);
    }
}
