/*
 * Stand-in for the app's own server and for Instagram, which can't be had here. One small program
 * on the JDK's HTTP server (see ../shared/GUIDE.md and the README):
 *   POST /app?admin=NAME or ?v=VERSION  the configuration file's lines, "{base}" replaced by this
 *                                        server's address
 *   POST /app with the form field report  appends the report to the reports file, answers success
 *   GET /ig/p/<shortcode>/               a post's items, from <data>/p/<shortcode>/ (403 when a
 *                                        file "private" is there and no cookie has sessionid)
 *   GET /ig/u/<name>/                    a user's id, picture and highlights, from <data>/u/<name>/
 *   GET /ig/s/<id>/ or /ig/s/highlight:<id>/  a user's stories or a highlight's items
 *   GET /files/<path>                    the file <data>/<path>
 * Run by itself: java stubs/standin/StandInServer.java PORT CONFIG DATA_DIR REPORTS_FILE
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StandInServer {
    private final HttpServer server;
    private final File config;
    private final File data;
    private final File reports;
    /** Each request as "METHOD uri cookie", in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(int port, File config, File data, File reports) throws IOException {
        this.config = config;
        this.data = data;
        this.reports = reports;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), new File(args[3]));
        System.out.println("Stand-in server at " + s.base() + "/app");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + cookie);
        String[] parts = path.split("/");
        try {
            if (path.equals("/app") && query != null && (query.startsWith("admin=") || query.startsWith("v="))) {
                String lines = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                send(ex, 200, lines.replace("{base}", base()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app")) {
                String report = formField(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "report");
                if (report == null) {
                    send(ex, 400, new byte[0]);
                    return;
                }
                // The app URL-encodes the report itself before the form encodes it again.
                Files.write(reports.toPath(), (URLDecoder.decode(report, StandardCharsets.UTF_8) + "\n==========\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                send(ex, 200, "success".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                File file = new File(data, path.substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath()))
                    send(ex, 404, new byte[0]);
                else
                    send(ex, 200, Files.readAllBytes(file.toPath()));
            } else if (parts.length == 4 && parts[1].equals("ig")) {
                answerInstagram(ex, parts[2], parts[3], cookie != null && cookie.contains("sessionid"));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerInstagram(HttpExchange ex, String kind, String key, boolean loggedIn) throws IOException {
        File dir;
        if (kind.equals("p")) {
            dir = new File(data, "p/" + key);
            if (dir.isDirectory() && new File(dir, "private").exists() && !loggedIn) {
                send(ex, 403, new byte[0]);
                return;
            }
        } else if (kind.equals("u")) {
            dir = new File(data, "u/" + key);
            if (dir.isDirectory()) {
                json(ex, profile(dir));
                return;
            }
        } else if (kind.equals("s") && key.startsWith("highlight:")) {
            dir = highlight(key.substring("highlight:".length()));
        } else {
            dir = new File(data, "u/" + key + "/stories");
        }
        if (dir == null || !dir.isDirectory() || kind.equals("u"))
            send(ex, 404, new byte[0]);
        else
            json(ex, "{\"items\":" + items(dir) + "}");
    }

    private String profile(File dir) {
        StringBuilder highlights = new StringBuilder();
        for (File h : sorted(new File(dir, "highlights"))) {
            String[] idTitle = h.getName().split("_", 2);
            File[] media = sorted(h);
            String cover = media.length == 0 ? "" : url(media[0]);
            if (highlights.length() > 0) highlights.append(',');
            highlights.append("{\"id\":").append(Integer.parseInt(idTitle[0]))
                    .append(",\"title\":").append(quote(idTitle.length > 1 ? idTitle[1] : ""))
                    .append(",\"image\":").append(quote(cover)).append('}');
        }
        return "{\"id\":" + quote(dir.getName()) + ",\"profile_pic\":" + quote(url(new File(dir, "profile.jpg")))
                + ",\"highlights\":[" + highlights + "]}";
    }

    private File highlight(String id) {
        for (File user : sorted(new File(data, "u")))
            for (File h : sorted(new File(user, "highlights")))
                if (h.getName().startsWith(id + "_")) return h;
        return null;
    }

    // Each media file in name order; a video's cover x.jpg beside x.mp4 is not an item of its own.
    private String items(File dir) {
        StringBuilder out = new StringBuilder("[");
        for (File f : sorted(dir)) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0) continue;
            String stem = name.substring(0, dot);
            boolean video = name.endsWith(".mp4");
            if (!video && new File(dir, stem + ".mp4").exists()) continue;
            File cover = video ? new File(dir, stem + ".jpg") : f;
            if (out.length() > 1) out.append(',');
            out.append("{\"type\":").append(quote(video ? "video" : "image"))
                    .append(",\"image\":").append(quote(cover.exists() ? url(cover) : ""))
                    .append(",\"url\":").append(quote(url(f))).append('}');
        }
        return out.append(']').toString();
    }

    private String url(File f) {
        String rel = data.toPath().relativize(f.toPath()).toString();
        StringBuilder out = new StringBuilder(base()).append("/files");
        for (String segment : rel.split("/"))
            out.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        return out.toString();
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
