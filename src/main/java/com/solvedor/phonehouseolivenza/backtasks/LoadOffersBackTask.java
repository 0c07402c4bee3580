/*
 * Loads offer posts for a list screen. On the background thread it reads the saved posts from the
 * local database, downloads the recent-posts JSON, parses each entry into a PostBlog with its
 * paragraphs and image URLs, and puts unseen posts at the head of the list while also storing
 * them. On the UI thread it installs a new OffersListAdapter over the merged list and stops the
 * refresh indicator. State passes between steps through fields: posts, imageUrls, paragraphs and
 * success are filled by the background steps and read at the end. When fetching or parsing fails,
 * a dialog asks for an internet connection, and the saved posts are still shown.
 */
package com.solvedor.phonehouseolivenza.backtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.adapters.OffersListAdapter;
import com.solvedor.phonehouseolivenza.classes.MessageDialog;
import com.solvedor.phonehouseolivenza.database.ControlDatabase;
import com.solvedor.phonehouseolivenza.model.PostBlog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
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

public class LoadOffersBackTask extends AsyncTask<Void, Void, Void> {

    private SwipeRefreshLayout refreshLayout;
    private OffersListAdapter adapter;
    private ControlDatabase database;
    private ListView listView;
    private Context context;

    /**
     * Starts true and is set false only by parsePosts when the response can't be read as a posts
     * array; displayOffers checks it afterwards.
     */
    private boolean success = true;

    /**
     * Working lists for the post currently being parsed: parsePosts creates them and clears them
     * before each post, and parseContent appends to them.
     */
    private ArrayList imageUrls;
    private ArrayList paragraphs;
    private ArrayList posts;

    /**
     * The weak references are dereferenced once here and the views kept in plain fields; a
     * reference that was already cleared leaves its field null.
     */
    public LoadOffersBackTask(Context context, WeakReference srl, WeakReference lv) {
        this.context = context;
        this.refreshLayout = (SwipeRefreshLayout) srl.get();
        this.listView = (ListView) lv.get();
        this.database = ControlDatabase.getInstance(context);
    }

    /**
     * Opens the database just for this one read and closes it again; the posts returned become the
     * list that new posts are merged into.
     */
    private ArrayList loadSavedPosts() {
        database.openReadable();
        ArrayList posts = database.getPosts();
        database.close();
        return (posts);
    }

    /**
     * Returns null on malformed text, including the empty text that fetchPostsJson gives after a
     * failed request; parsePosts then meets a NullPointerException and marks the load as failed.
     */
    private JSONObject parseJson(String json) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    private void parsePosts(JSONObject obj) {
        JSONArray jsonPosts;

        try {
            jsonPosts = obj.getJSONArray("posts");
            imageUrls = new ArrayList();
            paragraphs = new ArrayList();

            PostBlog post;
            JSONObject postJson;

            // Walk from the end so each new post is inserted at the head in response order.
            for (int i = jsonPosts.length() - 1; i >= 0; i--) {
                postJson = jsonPosts.getJSONObject(i);
                imageUrls.clear();
                paragraphs.clear();

                post = parsePost(postJson);

                // The contains check relies on PostBlog's equals, so a post that is already saved
                // is neither shown twice nor stored again, and posts with empty titles are
                // dropped. For example, with saved list S and response [A, B, C] where B is
                // already saved, C is inserted first and then A, giving [A, C, S...].
                if (!posts.contains(post) && !post.getTitle().isEmpty()) {
                    posts.add(0, post); // Adds to the head
                    savePost(post);
                }
            }
        } catch (JSONException | NullPointerException e) {
            success = false;
            e.printStackTrace();
        }
    }

    /**
     * Opens the database for writing around a single insert; the result is always true.
     */
    private boolean savePost(PostBlog post) {
        database.openWritable();
        database.insertPost(post);
        database.close();
        return true;
    }

    private PostBlog parsePost(JSONObject json) throws JSONException {
        String title = json.getString("title");
        String date = json.getString("date");
        String url = json.getString("url");

        parseContent(json);

        return new PostBlog(title, paragraphs, imageUrls, Utils.parseDate(date), url);
    }

    /**
     * Returns the response body with its line breaks removed, because readLine strips them and the
     * lines are appended directly. Any status other than 200, or any exception, gives an empty
     * builder. The connection manager is shut down outside the try, so it happens in every case.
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
     * Wires both the dialog's button and its close icon to dismiss it. Dialogs must be shown from
     * the UI thread, which is where displayOffers calls this.
     */
    private void showMessage(String string) {
        final MessageDialog dialog = new MessageDialog(this.context, string);
        Button button = (Button) dialog.findViewById(R.id.dialog_message_button);
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_close);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onDismissClick(view);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.onDismissClick(view);
            }
        });

        dialog.show();
    }

    /**
     * Image URLs come from the attachments array, or from one fixed fallback URL when there are
     * none. Paragraphs are the non-empty texts of the p elements in the HTML content: three p tags
     * with one of them empty yield two paragraphs.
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
     * Runs on the background thread. Saved posts must be loaded before parsing, because parsePosts
     * checks new posts against that list and prepends to it. The adapter built last is the one
     * that displayOffers installs.
     */
    protected Void loadOffers(Void... params) {
        adapter = (OffersListAdapter) listView.getAdapter();

        posts = loadSavedPosts();
        JSONObject postsJson = parseJson(fetchPostsJson().toString());

        parsePosts(postsJson);

        adapter = new OffersListAdapter(context, posts);
        return null;
    }

    /**
     * Runs on the UI thread through onPostExecute. Installing a fresh adapter shows the merged
     * list at once, and it is installed whether or not the fetch succeeded.
     */
    protected void displayOffers(Void v) {
        super.onPostExecute(v);

        listView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);

        if (!success) {
            showMessage("Necesita de conexión a Internet para ver lás últimas ofertas " +
                    "de Tienda Ejemplo.");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadOffers(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        displayOffers(aVoid);
    }
}
