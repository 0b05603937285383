/*
 * Stand-in for the servers the app reads from, which can't be had here: the app's backend, the
 * YouTube Data API, the Spreaker API and the lectures web page. It answers from stubs/host/data:
 * catalog.json holds the backend's tables, YouTube's channels and Spreaker's users, and www/ is
 * served as files, a folder without index.html as an Apache-style index. The lectures page's fixed
 * host reaches it through the JVM's HTTP proxy, which start() points here. It keeps and prints
 * the device registrations and watch records that the app sends.
 */
package stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.dorvevia.sunnahstreamtv.R;

public class StubServer implements HttpHandler {
    public static final File DATA = new File("stubs/host/data");
    public static final List<Map<String, String>> DEVICES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> WATCH_RECORDS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static boolean started;
    private final JSONObject catalog;
    private final String base;

    private StubServer(int port) throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(new File(DATA, "catalog.json").toPath()), StandardCharsets.UTF_8));
        base = "http://127.0.0.1:" + port;
    }

    /**
     * Starts the server on the port of the my_Server_Adress setting, once per JVM.
     */
    public static synchronized void start(Context context) throws Exception {
        int port = URI.create(context.getString(R.string.my_Server_Adress)).getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (started) {
            return;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new StubServer(port));
            server.start();
        } catch (BindException alreadyRunning) {
            // started by another sandbox of this JVM
        }
        started = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            Map<String, String> query = parse(uri.getRawQuery());
            String[] parts = path.split("/");
            if (path.startsWith("/SunnahStreamTv_")) {
                backend(exchange, path.substring(1));
            } else if (path.equals("/youtube/v3/search") && "playlist".equals(query.get("type"))) {
                // Any key parameter is ignored and every playlist of the channel comes back in one
                // answer that holds only items, whereas the YouTube Data API refuses a request
                // without a valid key and pages its answers with maxResults, nextPageToken and
                // pageInfo.
                json(exchange, items(query.get("channelId"), "playlists", "youtube#playlist", "playlistId"));
            } else if (path.equals("/youtube/v3/search")) {
                // Any search that is not for playlists gets the channel's live list here, whatever
                // its type or eventType, while the real search filters its results by those
                // parameters.
                json(exchange, items(query.get("channelId"), "live", "youtube#video", "videoId"));
            } else if (path.equals("/youtube/v3/playlistItems")) {
                // All videos of the playlist come back in one answer without a nextPageToken,
                // where the YouTube Data API pages playlistItems by maxResults.
                json(exchange, playlistItems(query.get("playlistId")));
            } else if (path.matches("/spreaker/v2/users/[^/]+/shows")) {
                json(exchange, shows(parts[4]));
            } else if (path.matches("/spreaker/v2/shows/[^/]+/episodes")) {
                json(exchange, episodes(parts[4], query.get("limit")));
            } else if (path.matches("/spreaker/v2/episodes/[^/]+/shoutcast")) {
                JSONObject episode = find("episode_id", parts[4]);
                exchange.getResponseHeaders().set("Location", base + encode("/" + episode.getString("audio")));
                send(exchange, 302, "text/plain", new byte[0]);
            } else {
                file(exchange, path);
            }
        } catch (JSONException | RuntimeException e) {
            // A missing catalog entry or a bad parameter gives a plain-text 404 here, whereas the
            // YouTube Data API answers errors with a JSON error object and codes such as 400 or
            // 403.
            send(exchange, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void backend(HttpExchange exchange, String endpoint) throws IOException, JSONException {
        switch (endpoint) {
            case "SunnahStreamTv_get_all_live_videos.php":
                json(exchange, new JSONObject().put("live_videos", catalog.getJSONArray("live_videos")));
                break;
            case "SunnahStreamTv_get_all_channels.php":
                json(exchange, new JSONObject().put("channels", catalog.getJSONArray("channels")));
                break;
            case "SunnahStreamTv_get_all_audio_channels.php":
                json(exchange, new JSONObject().put("audio_channels", catalog.getJSONArray("audio_channels")));
                break;
            case "SunnahStreamTv_get_all_news.php":
                List<JSONObject> news = list(catalog.getJSONArray("news"));
                Collections.sort(news, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("publishedAt").compareTo(a.optString("publishedAt"));
                    }
                });
                json(exchange, new JSONObject().put("news", new JSONArray(news)));
                break;
            case "SunnahStreamTv_insert_device.php":
            case "SunnahStreamTv_insert_watch_record.php":
                Map<String, String> params = parse(new String(readAll(exchange), StandardCharsets.UTF_8));
                boolean device = endpoint.contains("device");
                boolean accepted = params.get("android_id") != null && !params.get("android_id").isEmpty();
                if (accepted) {
                    (device ? DEVICES : WATCH_RECORDS).add(params);
                    System.out.println("stand-in backend: " + (device ? "device registered " : "watch recorded ") + params);
                }
                json(exchange, new JSONObject().put("success", accepted ? 1 : 0));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * A search answer: the channel's playlists or live videos, each with its id under idKey.
     */
    private JSONObject items(String channelId, String listName, String kind, String idKey) throws JSONException {
        JSONObject channel = catalog.getJSONObject("youtube").getJSONObject(channelId);
        JSONArray items = new JSONArray();
        for (JSONObject entry : list(channel.getJSONArray(listName))) {
            items.put(new JSONObject()
                    .put("id", new JSONObject().put("kind", kind).put(idKey, entry.getString("id")))
                    .put("snippet", snippet(channelId, channel, entry)));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject snippet(String channelId, JSONObject channel, JSONObject entry) throws JSONException {
        return new JSONObject()
                .put("publishedAt", entry.getString("publishedAt"))
                .put("channelId", channelId)
                .put("channelTitle", channel.getString("title"))
                .put("title", entry.getString("title"))
                .put("description", entry.getString("description"))
                .put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", base + "/images/" + entry.getString("image"))));
    }

    private JSONObject playlistItems(String playlistId) throws JSONException {
        JSONObject channels = catalog.getJSONObject("youtube");
        for (String channelId : keys(channels)) {
            JSONObject channel = channels.getJSONObject(channelId);
            for (JSONObject playlist : list(channel.getJSONArray("playlists"))) {
                if (playlist.getString("id").equals(playlistId)) {
                    JSONArray items = new JSONArray();
                    for (JSONObject video : list(playlist.getJSONArray("videos"))) {
                        items.put(new JSONObject().put("snippet", snippet(channelId, channel, video)
                                .put("playlistId", playlistId)
                                .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))));
                    }
                    return new JSONObject().put("items", items);
                }
            }
        }
        throw new JSONException("no playlist " + playlistId);
    }

    private JSONObject shows(String userId) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject show : list(catalog.getJSONObject("spreaker").getJSONArray(userId))) {
            items.put(new JSONObject()
                    .put("show_id", show.getString("show_id"))
                    .put("title", show.getString("title"))
                    .put("site_url", show.getString("site_url"))
                    .put("author_id", userId)
                    .put("image_original_url", show.has("image") ? base + "/images/" + show.getString("image") : JSONObject.NULL));
        }
        return new JSONObject().put("response", new JSONObject().put("items", items));
    }

    private JSONObject episodes(String showId, String limit) throws JSONException {
        JSONObject show = find("show_id", showId);
        List<JSONObject> episodes = list(show.getJSONArray("episodes"));
        JSONArray items = new JSONArray();
        for (JSONObject episode : episodes.subList(0, Math.min(episodes.size(), limit == null ? 50 : Integer.parseInt(limit)))) {
            items.put(new JSONObject()
                    .put("episode_id", episode.getString("episode_id"))
                    .put("title", episode.getString("title"))
                    .put("duration", episode.getLong("duration"))
                    .put("author_id", show.getString("author_id"))
                    .put("published_at", episode.getString("published_at"))
                    .put("image_original_url", base + "/images/" + show.optString("image", "standard.png")));
        }
        return new JSONObject().put("response", new JSONObject().put("items", items));
    }

    /**
     * A show, with its user's id as author_id, or an episode of Spreaker's data, by its id.
     */
    private JSONObject find(String idKey, String id) throws JSONException {
        JSONObject users = catalog.getJSONObject("spreaker");
        for (String userId : keys(users)) {
            for (JSONObject show : list(users.getJSONArray(userId))) {
                show.put("author_id", userId);
                if (show.getString("show_id").equals(id) && idKey.equals("show_id")) {
                    return show;
                }
                for (JSONObject episode : list(show.getJSONArray("episodes"))) {
                    if (episode.getString("episode_id").equals(id) && idKey.equals("episode_id")) {
                        return episode;
                    }
                }
            }
        }
        throw new JSONException("no " + idKey + " " + id);
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(new File(DATA, "www"), path);
        if (file.isDirectory() && new File(file, "index.html").isFile()) {
            file = new File(file, "index.html");
        }
        if (file.isDirectory()) {
            send(exchange, 200, "text/html; charset=UTF-8", index(path, file).getBytes(StandardCharsets.UTF_8));
        } else if (file.isFile()) {
            String name = file.getName();
            String type = name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".wav") ? "audio/wav" : "image/png";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * An index as Apache's mod_autoindex writes it: a header row of sort links, the parent
     * directory, a row a folder ([DIR]) or file ([SND] for sound), and the server's footer.
     */
    private static String index(String path, File folder) {
        StringBuilder html = new StringBuilder("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 3.2 Final//EN\">\n<html><head><title>Index of ")
                .append(path).append("</title></head><body>\n<h1>Index of ").append(path).append("</h1>\n<table>\n")
                .append("<tr><th><img src=\"/icons/blank.gif\" alt=\"[ICO]\"></th><th><a href=\"?C=N;O=D\">Name</a></th>")
                .append("<th><a href=\"?C=M;O=A\">Last modified</a></th><th><a href=\"?C=S;O=A\">Size</a></th><th><a href=\"?C=D;O=A\">Description</a></th></tr>\n")
                .append("<tr><td><img src=\"/icons/back.gif\" alt=\"[PARENTDIR]\"></td><td><a href=\"")
                .append(path.replaceAll("[^/]+/?$", "")).append("\">Parent Directory</a></td></tr>\n");
        // The query of the header row's sort links is ignored, so rows always come in file-name
        // order; mod_autoindex sorts by the column and order the link names, and its rows also
        // carry Last modified and Size cells, which these rows lack.
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName() + (file.isDirectory() ? "/" : "");
            String alt = file.isDirectory() ? "[DIR]" : name.endsWith(".wav") ? "[SND]" : "[   ]";
            String icon = file.isDirectory() ? "folder.gif" : name.endsWith(".wav") ? "sound2.gif" : "unknown.gif";
            html.append("<tr><td><img src=\"/icons/").append(icon).append("\" alt=\"").append(alt).append("\"></td><td><a href=\"")
                    .append(encode(name)).append("\">").append(name.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</a></td></tr>\n");
        }
        return html.append("</table>\n<address><a href=\"http://httpd.apache.org/\"><img src=\"/icons/apache_pb.gif\" alt=\"[Apache]\"></a>")
                .append(" Apache Server</address>\n</body></html>\n").toString();
    }

    private static String encode(String name) {
        try {
            return new URI(null, null, name, null).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
