// A stand-in for the app's backend (BaseUrl's host), which can't be had here: not the real server.
// It serves loginUser.php, registerUser.php and getMenu.php under /bsmapp/ on the JDK's HTTP server,
// keeps its users in memory and answers getMenu.php with the items of menu.json beside this file.
// Run it alone from the repository root: java stubs/bsmapp/Backend.java PORT
package bsmapp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    static final Path MENU = Path.of("stubs", "bsmapp", "menu.json");
    static final String FAILED = "{\"status\":\"failed\"}";
    static final String[] FIELDS = {"name", "email", "password", "pno"};

    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bsmapp/loginUser.php", ex -> answer(ex, login(query(ex))));
        server.createContext("/bsmapp/registerUser.php", ex -> answer(ex, register(query(ex))));
        server.createContext("/bsmapp/getMenu.php",
                ex -> answer(ex, "{\"status\":\"success\",\"data\":" + Files.readString(MENU) + "}"));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String login(Map<String, String> q) {
        Map<String, String> user = users.get(q.get("email"));
        if (user == null || !user.get("password").equals(q.get("password"))) {
            return FAILED;
        }
        return success(user);
    }

    public synchronized String register(Map<String, String> q) {
        if (users.containsKey(q.get("email"))) {
            return FAILED;
        }
        Map<String, String> user = new HashMap<>();
        for (String field : FIELDS) {
            user.put(field, q.getOrDefault(field, ""));
        }
        users.put(user.get("email"), user);
        return success(user);
    }

    static String success(Map<String, String> user) {
        StringBuilder data = new StringBuilder();
        for (String field : FIELDS) {
            data.append(data.length() == 0 ? "{" : ",").append(quote(field)).append(':').append(quote(user.get(field)));
        }
        return "{\"status\":\"success\",\"data\":" + data + "}}";
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static void answer(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + "/bsmapp/");
    }
}
