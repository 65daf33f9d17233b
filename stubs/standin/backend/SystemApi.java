/*
 * Stand-in for the app's backend, written for this project: version check and installer download,
 * image upload and the stored images (/imgLink/, /images/), and the H5 pages (/item_h5/).
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** checkVersion, uploadImage, and the plain paths /download/, /imgLink/, /images/, /item_h5/ */
final class SystemApi {

    static final String APK_PREFIX = "/download/logistics-";

    private SystemApi() {
    }

    static void register(BackendServer server) {
        State s = server.state();
        server.api("checkVersion", false, call -> checkVersion(server, s, call));
        server.api("uploadImage", true, call -> upload(s, call));
        server.plain("/download/", (exchange, path) -> download(s, exchange, path));
        server.plain("/imgLink/", (exchange, path) -> image(s, exchange, path.substring("/imgLink/".length())));
        server.plain("/images/", (exchange, path) -> image(s, exchange, path.substring("/images/".length())));
        server.plain("/item_h5/", SystemApi::h5Page);
    }

    /** Compares dotted versions: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("[^0-9]+");
        String[] pb = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /**
     * appVersion, systemType, systemVersion: code 1 with the latest version and its download URL
     * when the app is older than the state's latestVersion, otherwise code 0 "already the latest".
     */
    private static Answer checkVersion(BackendServer server, State s, Call call) throws JSONException {
        String appVersion = call.has("appVersion") ? call.str("appVersion") : "0";
        if (compareVersions(appVersion, s.latestVersion) >= 0) {
            return Answer.error(0, "当前已是最新版本");
        }
        JSONObject r = new JSONObject();
        r.put("appVersion", s.latestVersion);
        r.put("downloadUrl", server.baseUrl() + APK_PREFIX + s.latestVersion + ".apk");
        r.put("updateContent", s.updateContent);
        r.put("isForce", s.forceUpdate);
        return Answer.ok("发现新版本", r);
    }

    /** The installer of the latest version: a zip (an APK's container) naming the version. */
    private static void download(State s, HttpExchange exchange, String path) throws IOException {
        String version;
        synchronized (s) {
            version = s.latestVersion;
        }
        if (!path.equals(APK_PREFIX + version + ".apk")) {
            BackendServer.send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nCreated-By: backend stand-in\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        BackendServer.send(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /**
     * Multipart upload (file part "imageFile"), token and imageType in the query: stores the file
     * and answers its path relative to /imgLink/; a "headImage" becomes the caller's head image.
     */
    private static Answer upload(State s, Call call) throws JSONException {
        String imageType = call.query.get("imageType");
        if (imageType == null || imageType.trim().isEmpty()) {
            return Answer.error(4001, "图片类型不能为空");
        }
        Call.Part file = null;
        for (Call.Part p : call.parts) {
            if (p.fileName != null && (file == null || "imageFile".equals(p.name))) {
                file = p;
            }
        }
        if (file == null || file.data.length == 0) {
            return Answer.error(4001, "请选择图片");
        }
        String ext = ".jpg";
        int dot = file.fileName.lastIndexOf('.');
        if (dot >= 0 && file.fileName.length() - dot <= 5) {
            ext = file.fileName.substring(dot).toLowerCase();
        }
        State.StoredFile stored = new State.StoredFile();
        stored.path = imageType + "/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/"
                + s.nextId("IMG") + ext;
        stored.imageType = imageType;
        stored.contentType = file.contentType != null && !file.contentType.startsWith("application/octet")
                ? file.contentType : contentType(ext);
        stored.phone = call.account.phone;
        stored.data = file.data;
        s.files.put(stored.path, stored);
        if ("headImage".equals(imageType)) {
            call.account.headImg = stored.path;
        }
        return Answer.ok("上传成功", new JSONObject().put("imageUrl", stored.path));
    }

    private static String contentType(String ext) {
        switch (ext) {
            case ".png":
                return "image/png";
            case ".gif":
                return "image/gif";
            case ".webp":
                return "image/webp";
            default:
                return "image/jpeg";
        }
    }

    private static void image(State s, HttpExchange exchange, String relative) throws IOException {
        State.StoredFile f;
        synchronized (s) {
            f = s.files.get(relative);
        }
        if (f == null) {
            BackendServer.send(exchange, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BackendServer.send(exchange, 200, f.contentType, f.data);
    }

    /** Any H5 page: a plain HTML page naming its path. */
    private static void h5Page(HttpExchange exchange, String path) throws IOException {
        String name = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>H5 page served by the backend stand-in.</p></body></html>";
        BackendServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
