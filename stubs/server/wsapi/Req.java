// Part of the stand-in for the app's backend (see WsApiServer); test code only.
package wsapi;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in: path, headers, and the params of query string and body together. */
public final class Req {

    /** A file part of a multipart body. */
    public static final class Part {
        public final String filename;
        public final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    public Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** The param, or null when absent. */
    public String str(String k) {
        return params.get(k);
    }

    /** The param, or {@code def} when absent or empty. */
    public String str(String k, String def) {
        String v = params.get(k);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The param as an int, or {@code def} when absent or not a number. */
    public int num(String k, int def) {
        try {
            return Integer.parseInt(params.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A required param; ends the call with 400 when absent or empty. */
    public String need(String k) {
        String v = params.get(k);
        if (v == null || v.trim().isEmpty()) throw new WsApiServer.ApiError(400, "缺少参数 " + k);
        return v.trim();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath());
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        r.formInto(ex.getRequestURI().getRawQuery());
        byte[] body = WsApiServer.readAll(ex.getRequestBody());
        String type = r.header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            r.multipart(body, type);
        } else if (body.length > 0) {
            r.formInto(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** Adds {@code k=v&...}; values may come encoded or not (older clients don't encode). */
    void formInto(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void multipart(byte[] body, String type) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        // ISO-8859-1 maps bytes 1:1 to chars, so file bytes survive the split.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = chunk.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = chunk.substring(0, sep);
            String content = chunk.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String filename = attr(head, "filename");
            if (filename != null) {
                String fn = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                files.put(name, new Part(fn, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
