/*
 * Stand-in for the app's own server (AppConstants.updateUrl), which can't be had: a small working
 * replacement on the JDK's com.sun.net.httpserver, no Android classes.
 * Run: java stubs/server/AppServer.java [port [versionCode versionName fileSize downloadUrl describe]]
 * (port 8080 by default; the release given is the newest one app.checkUpdate offers).
 * Tests: new AppServer(), setRelease(...), start(0) -> bound port, updateUrl = "http://localhost:" +
 * port + "/api", stop().
 * Requests: <base>/api?@m=<action> with headers devId, userId, versionCode, model. Answers
 * {"code":n,"message":"...","data":{...}}: 0 ok, 1 already latest, negative = error.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private HttpServer http;
    private final List<String> devices = new ArrayList<String>();
    /** devId -> userId of the devices that logged in */
    private final Map<String, String> users = new LinkedHashMap<String, String>();
    private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> shortcuts = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> statistics = new ArrayList<Map<String, Object>>();
    private int newVersion;
    private String versionName, describe, downloadUrl;
    private int fileSize;

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer();
        if (args.length >= 6) {
            StringBuilder text = new StringBuilder(args[5]);
            for (int i = 6; i < args.length; i++) {
                text.append(' ').append(args[i]);
            }
            server.setRelease(Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]), args[4],
                    text.toString());
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("AppServer on http://localhost:" + port + "/api");
    }

    /** The newest release app.checkUpdate offers (none set: every client is up to date). */
    public synchronized void setRelease(int versionCode, String versionName, int fileSize,
            String downloadUrl, String describe) {
        this.newVersion = versionCode;
        this.versionName = versionName;
        this.fileSize = fileSize;
        this.downloadUrl = downloadUrl;
        this.describe = describe;
    }

    /** Starts serving on localhost; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<String> getDevices() {
        return new ArrayList<String>(devices);
    }

    public synchronized Map<String, String> getUsers() {
        return new LinkedHashMap<String, String>(users);
    }

    /** Each: contact, content, userId. */
    public synchronized List<Map<String, Object>> getFeedback() {
        return new ArrayList<Map<String, Object>>(feedback);
    }

    /** Each: the uploaded fields plus userId. */
    public synchronized List<Map<String, Object>> getShortcuts() {
        return new ArrayList<Map<String, Object>>(shortcuts);
    }

    public synchronized List<Map<String, Object>> getStatistics() {
        return new ArrayList<Map<String, Object>>(statistics);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String action = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("@m=")) {
                    action = part.substring(3);
                }
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        String answer;
        synchronized (this) {
            answer = answer(action, exchange, buf.toString("UTF-8"));
        }
        byte[] out = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    @SuppressWarnings("unchecked")
    private String answer(String action, HttpExchange exchange, String body) {
        String devId = exchange.getRequestHeaders().getFirst("devId");
        String userId = exchange.getRequestHeaders().getFirst("userId");
        if (action.equals("device.register")) {
            String id = String.valueOf(devices.size() + 1);
            devices.add(id);
            return reply(0, "device " + id + " registered", "\"devId\":" + id);
        } else if (action.equals("device.login")) {
            if (devId == null || !devices.contains(devId)) {
                return reply(-1, "device " + devId + " is not registered", "");
            }
            if (!users.containsKey(devId)) {
                users.put(devId, "u" + (users.size() + 1));
            }
            exchange.getResponseHeaders().set("userId", users.get(devId));
            return reply(0, "device " + devId + " logged in", "\"userId\":" + quote(users.get(devId)));
        } else if (action.equals("app.checkUpdate")) {
            int version;
            try {
                version = Integer.parseInt(exchange.getRequestHeaders().getFirst("versionCode"));
            } catch (NumberFormatException e) {
                return reply(-2, "no valid versionCode", "");
            }
            if (newVersion <= version) {
                return reply(1, "version " + version + " is the latest", "");
            }
            return reply(0, "version " + newVersion + " is newer than " + version,
                    "\"newVersion\":" + newVersion + ",\"versionName\":" + quote(versionName)
                            + ",\"fileSize\":" + fileSize + ",\"downloadUrl\":" + quote(downloadUrl)
                            + ",\"describe\":" + quote(describe));
        } else if (action.equals("app.active")) {
            // the licence server: it never grants an activation code
            Object code = body.isEmpty() ? null : new Json(body).parse();
            return reply(-5, "activation refused for code "
                    + (code instanceof Map ? ((Map<String, Object>) code).get("activeid") : null), "");
        } else if (action.equals("feedback.submit") || action.equals("supertouch.shortcuts")
                || action.equals("supertouch.statistics")) {
            if (userId == null || !users.containsValue(userId)) {
                return reply(-3, "user " + userId + " is not logged in", "");
            }
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            try {
                Object value = new Json(body).parse();
                if (action.equals("feedback.submit") && value instanceof Map) {
                    items.add((Map<String, Object>) value);
                } else if (value instanceof List) {
                    for (Object item : (List<?>) value) {
                        items.add((Map<String, Object>) item);
                    }
                }
            } catch (RuntimeException e) {
                return reply(-4, "bad request body: " + e, "");
            }
            if (action.equals("feedback.submit")) {
                if (items.isEmpty() || items.get(0).get("content") == null
                        || items.get(0).get("content").toString().isEmpty()) {
                    return reply(-4, "feedback without content", "");
                }
            } else if (items.isEmpty()) {
                return reply(-4, "nothing to keep in " + action, "");
            }
            List<Map<String, Object>> store = action.equals("feedback.submit") ? feedback
                    : action.equals("supertouch.shortcuts") ? shortcuts : statistics;
            for (Map<String, Object> item : items) {
                item.put("userId", userId);
                store.add(item);
            }
            return reply(0, items.size() + " item(s) of " + action + " kept for " + userId,
                    "\"count\":" + items.size());
        }
        return reply(-9, "unknown action " + action, "");
    }

    private static String reply(int code, String message, String data) {
        return "{\"code\":" + code + ",\"message\":" + quote(message) + ",\"data\":{" + data + "}}";
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < ' ') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    /** A small JSON reader: objects -> Map, arrays -> List, strings -> String, others -> their text. */
    private static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object value = value();
            skip();
            if (i != s.length()) {
                throw new IllegalArgumentException("text after the value at " + i);
            }
            return value;
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                do {
                    skip();
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') {
                    throw new IllegalArgumentException("} expected at " + (i - 1));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                do {
                    list.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') {
                    throw new IllegalArgumentException("] expected at " + (i - 1));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("value expected at " + i);
            }
            String text = s.substring(start, i);
            return text.equals("null") ? null : text;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            char c;
            while ((c = s.charAt(i++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) {
                throw new IllegalArgumentException(c + " expected at " + (i - 1));
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
