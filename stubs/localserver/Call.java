// Part of the stand-in for the app's server (see AppServer): one request as the endpoints read it
// (query, urlencoded form, JSON body, multipart parts, headers, the logged-in user).
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        /** null for a plain field */
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    public final AppServer server;
    public final String method;
    /** path without leading/trailing "/" */
    public final String path;
    private final String rest;
    private final HttpExchange exchange;
    private final byte[] body;
    private final Map<String, String> query;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final List<Part> parts = new ArrayList<>();
    private JSONObject json;

    Call(AppServer server, HttpExchange exchange, String method, String path, String rest, byte[] body) {
        this.server = server;
        this.exchange = exchange;
        this.method = method;
        this.path = path;
        this.rest = rest;
        this.body = body;
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseUrlEncoded(text));
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (text.trim().startsWith("{")) {
            json = JSON.parseObject(text);
        }
    }

    /** The part of the path under a "/*" route, "" otherwise. */
    public String rest() {
        return rest;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    /** The JSON object body, an empty object when there is none. */
    public JSONObject json() {
        return json == null ? new JSONObject() : json;
    }

    /** A value from the query, the form, or the JSON body, in that order; null when absent. */
    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        if (form.containsKey(name)) return form.get(name);
        if (json != null && json.containsKey(name)) {
            Object value = json.get(name);
            return value == null ? null : String.valueOf(value);
        }
        for (Part part : parts) {
            if (part.filename == null && part.name.equals(name)) return part.text();
        }
        return null;
    }

    /** param(name), or ApiException(code 400) when it is missing or blank. */
    public String require(String name, String message) throws ApiException {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(400, message);
        }
        return value.trim();
    }

    public int intParam(String name, int fallback) {
        String value = param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public List<Part> parts() {
        return Collections.unmodifiableList(parts);
    }

    /** File parts whose field name is one of the given names (e.g. "file[]"). */
    public List<Part> files(String... names) {
        List<Part> result = new ArrayList<>();
        for (Part part : parts) {
            if (part.filename == null) continue;
            for (String name : names) {
                if (part.name.equals(name)) result.add(part);
            }
        }
        return result;
    }

    /** The record of the user whose token came in the userToken header, or null. */
    public JSONObject user() {
        return server.accounts().byToken(header("userToken"));
    }

    /** user(), or ApiException(401) when the token is missing or no longer valid. */
    public JSONObject requireUser() throws ApiException {
        JSONObject user = user();
        if (user == null) {
            throw new ApiException(Accounts.CODE_TOKEN_INVALID, "登录信息已失效，请重新登录");
        }
        return user;
    }

    private static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = null, filename = null, type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) parts.add(new Part(name, filename, type, content));
            pos = next;
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
