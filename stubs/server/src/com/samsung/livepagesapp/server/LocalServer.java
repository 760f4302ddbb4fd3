package com.samsung.livepagesapp.server;

/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * that answers the app's API calls (api/IApiBooks) from the sample data in stubs/server/data,
 * and serves the book files and generated images under /files/.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class LocalServer {

    /** The port that the app's setting (@string/api_url) names. */
    public static final int PORT = 8089;

    private static final String HOST = "http://127.0.0.1:" + PORT;
    private static final File DATA = new File("stubs/server/data");

    /** StatusEntity key -> the reply whose data it stamps. */
    private static final String[][] STATUS_KEYS = {
            {"book", "books"}, {"person", "persons"}, {"chaptertype", "chapterTypes"}, {"chapter", "chapters"},
            {"timelineevent", "timelineEvents"}, {"quiz", "quizzes"}, {"quizAnswer", "quizzes"}, {"event", "events"},
            {"quote", "quotes"}, {"ref", "refs"}, {"location", "locations"}, {"quizTheme", "quizThemes"},
            {"routes", "routes"}, {"illustrations", "illustrations"}, {"relations", "relations"},
            {"lessons", "lesson"}, {"rank", "ranks"}, {"scenarios", "scenarios"}};

    private static volatile boolean upgradeRequired;

    private final HttpServer http;
    private final JsonObject app;
    private final Map<String, JsonObject> books = new HashMap<>();
    /** Users by token: their points total and the books they finished. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> finishedBooks = new ConcurrentHashMap<>();

    private LocalServer(HttpServer http) throws IOException {
        this.http = http;
        app = read("app.json");
        books.put("1", read("book1.json"));
        books.put("2", read("book2.json"));
    }

    public static LocalServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        LocalServer server = new LocalServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: every API reply then fails with the error code that asks for an app update. */
    public static void setUpgradeRequired(boolean required) {
        upgradeRequired = required;
    }

    private static JsonObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("@host@", HOST)).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
            } else if (!path.startsWith("/api/")) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else if (upgradeRequired) {
                JsonObject reply = error(426, "A new version of the app is out. Please update it.");
                reply.addProperty("showStoreButton", true);
                sendJson(exchange, 200, reply);
            } else {
                api(exchange, path.substring("/api/".length()).replaceAll("/+$", ""), params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private void api(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String[] parts = path.split("/");
        String token = params.getOrDefault("token", "");
        if (parts[0].equals("book") && parts.length == 3) {
            JsonObject book = books.get(parts[1]);
            if (book == null || !(parts[2].equals("status") || book.has(parts[2]))) {
                sendJson(exchange, 404, error(404, "Not found"));
            } else if (!signed(params, parts[1], "")) {
                sendJson(exchange, 403, error(403, "Bad sign"));
            } else {
                sendJson(exchange, 200, parts[2].equals("status") ? status(book) : ok(book.get(parts[2])));
            }
            return;
        }
        switch (path) {
            case "books":
            case "ranks":
            case "scenarios":
                if (!signed(params, "", "")) {
                    sendJson(exchange, 403, error(403, "Bad sign"));
                } else {
                    sendJson(exchange, 200, ok(app.get(path)));
                }
                return;
            case "achievements":
                sendJson(exchange, 200, ok(app.get("achievements")));
                return;
            case "device/register": {
                if (!signed(params, "", "")) {
                    sendJson(exchange, 403, error(403, "Bad sign"));
                    return;
                }
                String newToken = "t" + md5("device:" + params.get("deviceId")).substring(0, 15);
                boolean isNew = !users.containsKey(newToken);
                JsonObject user = users.computeIfAbsent(newToken, t -> newUser(t, users.size() + 1));
                user.addProperty("new", isNew);
                sendJson(exchange, 200, userReply(user));
                return;
            }
            case "user/social":
            case "user/profile":
            case "user/logout":
            case "user/actions":
            case "user/achivment":
                break;
            default:
                sendJson(exchange, 404, error(404, "Not found"));
                return;
        }
        // The user's calls: the token names the user.
        if (token.isEmpty()) {
            sendJson(exchange, 200, error(401, "EMPTY_TOKEN"));
            return;
        }
        JsonObject user = users.get(token);
        if (user == null) {
            sendJson(exchange, 200, error(401, "TOKEN_NOT_FOUND"));
            return;
        }
        if (!path.equals("user/achivment") && !signed(params, "", token)) {
            sendJson(exchange, 403, error(403, "Bad sign"));
            return;
        }
        switch (path) {
            case "user/social":
                user.addProperty("authorized", true);
                JsonObject socialProfile = user.getAsJsonObject("profile");
                socialProfile.addProperty("socialUrl", params.getOrDefault("socialToken", ""));
                // The social network tells its account's names.
                for (Map.Entry<String, JsonElement> name : app.getAsJsonObject("socialAccount").entrySet()) {
                    socialProfile.add(name.getKey(), name.getValue());
                }
                sendJson(exchange, 200, userReply(user));
                break;
            case "user/profile":
                if (exchange.getRequestMethod().equals("POST")) {
                    JsonObject profile = user.getAsJsonObject("profile");
                    // Names that are not sent stay out of the profile, as for a new device.
                    if (params.containsKey("firstName")) profile.addProperty("name", params.get("firstName"));
                    if (params.containsKey("lastName")) profile.addProperty("lastName", params.get("lastName"));
                }
                sendJson(exchange, 200, userReply(user));
                break;
            case "user/logout":
                user.addProperty("authorized", false);
                send(exchange, 200, "application/json", new byte[0]);
                break;
            case "user/actions":
                sendJson(exchange, 200, points(user, params.getOrDefault("actions", "[]")));
                break;
            default:
                JsonObject achievement = newAchievement(token, params.getOrDefault("id", "-1"));
                // The profile counts the same finished books.
                user.getAsJsonObject("profile").add("readedBooks", achievement.get("readedBook"));
                sendJson(exchange, 200, achievement);
                break;
        }
    }

    /** One timestamp per kind of data, taken from the data itself, so it changes with it. */
    private JsonObject status(JsonObject book) {
        JsonObject reply = ok(null);
        for (String[] key : STATUS_KEYS) {
            JsonElement data = book.has(key[1]) ? book.get(key[1]) : app.get(key[1]);
            JsonObject stamp = new JsonObject();
            stamp.addProperty("timestamp", String.valueOf(data.toString().hashCode() & 0x7fffffff));
            reply.add(key[0], stamp);
        }
        return reply;
    }

    private JsonObject newUser(String token, int id) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("authorized", false);
        user.addProperty("token", token);
        user.add("profile", app.getAsJsonObject("profile").deepCopy());
        JsonObject points = new JsonObject();
        points.addProperty("total", 0);
        user.add("points", points);
        return user;
    }

    private static JsonObject userReply(JsonObject user) {
        JsonObject reply = ok(null);
        reply.add("user", user.deepCopy());
        return reply;
    }

    /** Points for the posted actions, by kind; actions of an unknown kind are returned as failed. */
    private JsonObject points(JsonObject user, String actions) {
        JsonObject table = app.getAsJsonObject("points");
        JsonObject added = new JsonObject();
        for (String kind : table.keySet()) {
            added.addProperty(kind, 0);
        }
        JsonArray failed = new JsonArray();
        int total = 0;
        for (JsonElement element : JsonParser.parseString(actions).getAsJsonArray()) {
            JsonObject action = element.getAsJsonObject();
            String kind = action.has("type") ? action.get("type").getAsString() : "";
            if (!table.has(kind)) {
                failed.add(action);
                continue;
            }
            int value = table.get(kind).getAsInt();
            added.addProperty(kind, added.get(kind).getAsInt() + value);
            total += value;
        }
        JsonObject userPoints = user.getAsJsonObject("points");
        userPoints.addProperty("total", userPoints.get("total").getAsInt() + total);
        JsonObject points = new JsonObject();
        points.add("added", added);
        points.add("failed", failed);
        JsonObject reply = ok(null);
        reply.add("points", points);
        return reply;
    }

    /**
     * A finished book (id > 0) counts once; reaching an achievement's count returns it. A check
     * (id -1) returns the achievement of the books finished so far, if any.
     */
    private JsonObject newAchievement(String token, String bookId) {
        Set<String> finished = finishedBooks.computeIfAbsent(token, t -> new HashSet<>());
        boolean check = bookId.startsWith("-");
        boolean added = !check && finished.add(bookId);
        JsonObject reply = ok(null);
        reply.addProperty("readedBook", finished.size());
        if (added || (check && !finished.isEmpty())) {
            for (JsonElement achievement : app.getAsJsonObject("achievements").getAsJsonArray("achievements")) {
                if (achievement.getAsJsonObject().get("countReadBook").getAsInt() == finished.size()) {
                    reply.add("achivement", achievement);
                }
            }
        }
        return reply;
    }

    private static boolean signed(Map<String, String> params, String first, String second) {
        String sign = params.getOrDefault("sign", "");
        int dot = sign.indexOf('.');
        return dot > 0 && sign.substring(dot + 1).equals(md5(sign.substring(0, dot) + ":" + first + ":" + second));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = data == null ? new JsonObject() : data.getAsJsonObject().deepCopy();
        reply.addProperty("success", true);
        return reply;
    }

    private static JsonObject error(int code, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorText", text);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.add("error", error);
        return reply;
    }

    /** Query parameters and, for a form post, its fields. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Book files come from the data folder; pictures are drawn: one colour, taken from the name, and
     * a lesson's picture (lesson_WORDS.png) with its words.
     */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(DATA, name);
        if (name.endsWith(".xml") && !name.contains("/") && file.isFile()) {
            send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(file.toPath()));
        } else if (name.endsWith(".png")) {
            boolean large = name.startsWith("relation");
            boolean lesson = name.startsWith("lesson_");
            BufferedImage image = new BufferedImage(large ? 400 : lesson ? 300 : 64, large || lesson ? 300 : 64,
                    BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, name.contains("grey") ? 0f : 0.45f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            if (lesson) {
                // A lesson's tile shows its picture alone, so the picture carries the words of its name.
                String words = name.substring("lesson_".length(), name.length() - ".png".length()).replace('_', ' ');
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.BLACK);
                graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
                graphics.drawString(words, (image.getWidth() - graphics.getFontMetrics().stringWidth(words)) / 2,
                        image.getHeight() / 2 + 10);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (name.endsWith(".html")) {
            String page = "<html><body><h1>" + name.replace(".html", "") + "</h1></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
