/*
 * Stand-in for the shop's blog (http://blog.example), which can't be had here. It serves the posts
 * of a folder, each a post-name.json file: {"title", "date": "yyyy-MM-dd HH:mm:ss", "url",
 * "content": "<p>..</p>", "attachments": [{"url"}]}, read anew at each request, and the other files
 * of that folder (the attachment images) by name. The hosts file beside it makes blog.example this
 * machine; the app's URL names no port, so it listens on 80.
 */
package example.blog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlogServer {

    private final HttpServer server;
    private final File posts;

    private BlogServer(File posts, int port) throws IOException {
        this.posts = posts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/get_recent_posts/", exchange -> answer(exchange, recentPosts()));
        server.createContext("/", exchange -> {
            File file = new File(posts, new File(exchange.getRequestURI().getPath()).getName());
            answer(exchange, file.isFile() && !file.getName().endsWith(".json") ? Files.readAllBytes(file.toPath()) : null);
        });
        server.start();
    }

    public static BlogServer start(File posts, int port) throws IOException {
        return new BlogServer(posts, port);
    }

    public void stop() {
        server.stop(0);
    }

    /** {"posts": [...]}, newest first; null, answered 500, when a post file is no JSON object. */
    private byte[] recentPosts() throws IOException {
        List<JSONObject> list = new ArrayList<>();
        File[] files = posts.listFiles((dir, name) -> name.endsWith(".json"));
        try {
            for (File file : files == null ? new File[0] : files)
                list.add(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return null;
        }
        Collections.sort(list, Comparator.comparing((JSONObject post) -> post.optString("date")).reversed());
        try {
            return new JSONObject().put("posts", new JSONArray(list)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/api/") ? 500 : 404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
