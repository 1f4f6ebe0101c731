// Replacement, on the JDK alone, for the three servers that the app talks to and that can't be had here:
// /app/ the app server (calShare and the reports), /update/ the update server (getversion and the package),
// /message/ the message server (updateiosdevicenum_v7). Each POST takes the form field params, a JSON object.
package com.quaralia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer {
    private static final Pattern MEMBER = Pattern.compile("\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*"
            + "(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9][0-9.eE+-]*|true|false|null))\\s*([,}])");
    private final HttpServer server;
    private final String version;
    private final String notes;
    private final File pkg;
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    private LocalServer(int port, String version, String notes, File pkg) throws IOException {
        this.version = version;
        this.notes = notes;
        this.pkg = pkg;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves on loopback; getversion answers version and notes, with the address of pkg. */
    public static LocalServer start(int port, String version, String notes, File pkg) throws IOException {
        return new LocalServer(port, version, notes, pkg);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: LocalServer <port> <version> <notes> <package file>");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        System.out.println("listening on loopback port " + args[0]);
    }

    public void stop() {
        server.stop(0);
    }

    /** The params received on a path, oldest first. */
    public List<Map<String, String>> received(String path) {
        return received.getOrDefault(path, Collections.<Map<String, String>>emptyList());
    }

    /** The device number kept for a user on a channel. */
    public String deviceNumber(String user, String channel) {
        return devices.get(user + "/" + channel);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("GET") && path.equals("/update/download/" + pkg.getName())) {
                byte[] bytes = Files.readAllBytes(pkg.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            }
            if (!exchange.getRequestMethod().equals("POST") || !(path.startsWith("/app/")
                    || path.equals("/update/getversion") || path.equals("/message/updateiosdevicenum_v7"))) {
                answer(exchange, 404, "{\"message\":\"not found\"}");
                return;
            }
            String params = null;
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("params=")) {
                    params = URLDecoder.decode(field.substring(7), "UTF-8");
                }
            }
            System.out.println(path + " " + params);
            Map<String, String> json = params == null ? null : parseObject(params);
            if (json == null) {
                answer(exchange, 400, "{\"message\":\"params must be a JSON object\"}");
                return;
            }
            received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(json);
            if (path.equals("/message/updateiosdevicenum_v7")) {
                devices.put(json.get("username") + "/" + json.get("channelid"), json.get("devicenumber"));
            }
            if (path.equals("/update/getversion")) {
                String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/update/download/" + pkg.getName();
                answer(exchange, 200, "{\"version\":" + quote(version) + ",\"notes\":" + quote(notes)
                        + ",\"downloadurl\":" + quote(url) + "}");
            } else {
                answer(exchange, 200, "{\"message\":\"ok\"}");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"message\":" + quote(String.valueOf(e.getMessage())) + "}");
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** The members of a JSON object whose values are strings, numbers, booleans or null; null when it is none. */
    static Map<String, String> parseObject(String json) {
        String text = json.trim();
        Map<String, String> members = new LinkedHashMap<>();
        if (text.matches("\\{\\s*}")) {
            return members;
        }
        if (!text.startsWith("{")) {
            return null;
        }
        Matcher m = MEMBER.matcher(text).region(1, text.length());
        while (m.lookingAt()) {
            members.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
            if (m.group(4).equals("}")) {
                return m.end() == text.length() ? members : null;
            }
            m.region(m.end(), text.length());
        }
        return null;
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("bfnrt".indexOf(c) >= 0) {
                    c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }
}
