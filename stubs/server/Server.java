import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small working replacement of the app's own server, which can't be had. The app reaches it
 * through one setting (the system property app.server, http://127.0.0.1:8765/ by default):
 * com.syriRa.VCore.net.ApiClient, TimelineApi, the modules' Retrofit interfaces and the upload
 * stand-ins all call this program.
 *
 * What it does: calls name their action with the parameters m and a (any path), or by path
 * (the timeline's /vcore-timeline/x/y); Api holds the table of actions. Accounts, sessions,
 * follows, likes, comments, stories, drafts, favourites, orders and uploads are kept in memory
 * (Store) and answered from there; the material lists come from the small data set in data/
 * (Catalog), whose placeholder files it serves under /files/ (a package NAME.zip kept as the
 * folder files/NAME is zipped when asked for). Uploads (a Qiniu-like form POST to
 * /upload, an OSS-like PUT, or a multipart part of an action) are stored in a temporary folder
 * and answered with their address. Orders stay unpaid.
 *
 * Start: stubs/server/start.sh [port]   (compiles with javac and Gson, runs in the background).
 */
public class Server {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final File home;
    final File uploads;
    final Catalog catalog;
    final Store store;
    final Api api;
    /** Fields of the served update info (app.checkUpdate) set at the start: name=value after the port and folder. */
    final JsonObject settings = new JsonObject();

    Server(File home) throws IOException {
        this.home = home;
        this.uploads = Files.createTempDirectory("app-server-uploads").toFile();
        this.catalog = new Catalog(new File(home, "data/catalog.json"));
        this.store = new Store();
        this.api = new Api(this);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8765");
        File home = new File(args.length > 1 ? args[1] : "stubs/server");
        Server server = new Server(home);
        for (int i = 2; i < args.length; i++) {
            server.settings.addProperty(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // Callers come in through this front, which hands each connection to the HTTP server. A plain HTTP
        // server answers at once what does not begin as a request; the JDK's waits for the end of a line,
        // so the TLS hello of an https address (the app's image loaders try one beside each http one) held
        // a loader's thread until its time-out. The front closes such a connection at once.
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService relays = Executors.newCachedThreadPool();
        relays.execute(() -> {
            while (true) {
                try {
                    Socket caller = front.accept();
                    relays.execute(() -> relay(caller, http.getAddress().getPort(), relays));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("app server on http://127.0.0.1:" + port + "/ (data " + home + ", uploads " + server.uploads + ")");
    }

    /** Copies a caller's connection to the HTTP server and back; closes one that begins with a TLS record (22). */
    static void relay(Socket caller, int port, ExecutorService relays) {
        try (Socket in = caller) {
            int first = in.getInputStream().read();
            if (first < 0 || first == 22) {
                return;
            }
            try (Socket out = new Socket("127.0.0.1", port)) {
                out.getOutputStream().write(first);
                relays.execute(() -> {
                    try {
                        in.getInputStream().transferTo(out.getOutputStream());
                        out.shutdownOutput();
                    } catch (IOException e) {
                        // the other way closed the connection
                    }
                });
                out.getInputStream().transferTo(in.getOutputStream());
            }
        } catch (IOException e) {
            // the caller went away
        }
    }

    /** One request as the actions see it. */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String path;
        String base;
        String token;
        String userId;
        /** Set by a login: handed back as the User-Token header. */
        String issuedToken;

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            if ("GET".equals(method) && new File(uploads, path.substring(1)).isFile() && !path.contains("..")) {
                // An object store's GET of what a PUT stored: bucket and key.
                serveFile(ex, path.substring(1));
                return;
            }
            Req req = read(ex);
            if ("PUT".equals(method)) {
                // An object store's PUT: the path is bucket and key.
                String key = store.saveUpload(uploads, path.substring(1), req.files.get("body"));
                ex.getResponseHeaders().add("ETag", "\"" + md5(req.files.get("body")) + "\"");
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.addProperty("url", req.base + "files/" + key);
                send(ex, 200, o);
                return;
            }
            if ("/upload".equals(path)) {
                send(ex, 200, api.formUpload(req));
                return;
            }
            JsonElement answer = api.dispatch(req);
            if (req.issuedToken != null) {
                // A login hands its session token back as a header; the app keeps it from there.
                ex.getResponseHeaders().add("User-Token", req.issuedToken);
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("status", "ERROR");
            o.addProperty("code", "SERVER_ERROR");
            o.addProperty("message", String.valueOf(e));
            send(ex, 500, o);
        }
    }

    Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1") + "/";
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (body.length > 0 && looksLikeJson(body)) {
            spread(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)), req.params);
        } else if (body.length > 0) {
            req.files.put("body", body);
        }
        // A JSON request string is spread into the other parameters.
        String request = req.params.get("request");
        if (request != null && request.trim().startsWith("{")) {
            spread(JsonParser.parseString(request), req.params);
        }
        String token = ex.getRequestHeaders().getFirst("User-Token");
        if (token == null || token.isEmpty()) {
            token = req.params.get("token");
        }
        req.token = token;
        req.userId = store.userOfToken(token);
        return req;
    }

    static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (!Character.isWhitespace(b)) {
                return b == '{';
            }
        }
        return false;
    }

    static void spread(JsonElement json, Map<String, String> params) {
        if (!json.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) {
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.put(name, content);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(uploads, name);
        if (!f.isFile()) {
            f = new File(home, "files/" + name);
        }
        // A package NAME.zip may be kept as the folder files/NAME: it is zipped when asked for.
        File folder = new File(home, "files/" + name.replaceAll("\\.zip$", ""));
        if (name.contains("..") || !f.isFile() && !(name.endsWith(".zip") && folder.isDirectory())) {
            send(ex, 404, Api.fail("NO_FILE", "no such file"));
            return;
        }
        byte[] data = f.isFile() ? Files.readAllBytes(f.toPath()) : zip(folder);
        if (name.endsWith(".json")) {
            // A JSON document (an animation scene) names other files by "{base}", as the catalog does.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            data = new String(data, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", contentType(name));
        ex.getResponseHeaders().add("Content-Md5", md5(data));
        ex.getResponseHeaders().add("ETag", "\"" + md5(data) + "\"");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The files of a folder (and its subfolders), zipped with their paths inside it. */
    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            Path root = folder.toPath();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : files.filter(Files::isRegularFile).sorted().toArray(Path[]::new)) {
                    ZipEntry entry = new ZipEntry(root.relativize(p).toString().replace(File.separatorChar, '/'));
                    entry.setTime(0);
                    zip.putNextEntry(entry);
                    zip.write(Files.readAllBytes(p));
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".ttf")) return "font/ttf";
        if (n.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
