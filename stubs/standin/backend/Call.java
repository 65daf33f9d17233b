/*
 * Stand-in for the app's backend, written for this project: one incoming API request as the app
 * sends it (ToJsonHeader's envelope, or a multipart upload with the token in the query).
 */
package standin.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One API request: the path, common.token (or the "token" query parameter of an upload), the body
 * object, the query and the uploaded parts; {@link #account} is the caller once the session is checked.
 */
public final class Call {

    /** One part of a multipart/form-data request. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final JSONObject common;
    public final JSONObject body;
    public final List<Part> parts = new ArrayList<>();
    public final String token;
    /** The caller, set when the endpoint needs a session. */
    public State.Account account;

    Call(String path, String rawQuery, String contentType, byte[] raw) throws JSONException {
        this.path = path;
        parseQuery(rawQuery);
        JSONObject envelope = new JSONObject();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(contentType, raw);
        } else if (raw.length > 0) {
            envelope = new JSONObject(new String(raw, StandardCharsets.UTF_8));
        }
        JSONObject c = envelope.optJSONObject("common");
        common = c != null ? c : new JSONObject();
        JSONObject b = envelope.optJSONObject("body");
        body = b != null ? b : new JSONObject();
        String t = str(common, "token");
        if (t == null || t.isEmpty()) {
            t = query.get("token");
        }
        token = t == null ? "" : t;
    }

    /** A body string, or null when absent or null. */
    public String str(String key) {
        return str(body, key);
    }

    /** A body int (numbers sent as strings are read too), or def when absent. */
    public int integer(String key, int def) {
        if (!body.has(key) || body.isNull(key)) {
            return def;
        }
        return body.optInt(key, def);
    }

    public boolean has(String key) {
        String v = str(key);
        return v != null && !v.trim().isEmpty();
    }

    private static String str(JSONObject o, String key) {
        if (!o.has(key) || o.isNull(key)) {
            return null;
        }
        return String.valueOf(o.opt(key));
    }

    private void parseQuery(String rawQuery) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void parseMultipart(String contentType, byte[] raw) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = null;
            String fileName = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (fileName == null && name != null) {
                query.put(name, new String(data, StandardCharsets.UTF_8));
            }
            parts.add(new Part(name, fileName, type, data));
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
