package com.quabetor.ycgj.component.basenetwork.okgo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

/**
 * Builds the app's requests. It is the one place that points them at another server: when the
 * system property "ycgj.server" is set (e.g. http://127.0.0.1:8080), it replaces the app's
 * server address at the start of every url.
 */
public class OkGoHelper {

    /**
     * Only urls starting with exactly this prefix are rewritten; any other url passes through
     * unchanged.
     */
    private static final String APP_SERVER = "https://www.logi-app.example";
    private static final String SERVER_PROPERTY = "ycgj.server";

    private static OkGoHelper instance;

    private OkGoHelper() {
    }

    /**
     * Synchronized so that two first calls cannot create two instances.
     */
    public static synchronized OkGoHelper getInstance() {
        if (instance == null) {
            instance = new OkGoHelper();
        }
        return instance;
    }

    /**
     * POSTs json (application/json); the request runs when execute is called on the result.
     */
    public PostRequest postStrRequest(String url, String json, Object tag) {
        return OkGo.post(serverUrl(url)).tag(tag).upJson(json);
    }

    /**
     * POSTs params as a multipart form. The file goes under "file" unless params already carry
     * a file.
     */
    public PostRequest uploadFile(String url, File file, HttpParams params, Object tag) {
        if (params == null) {
            params = new HttpParams();
        }
        // A file already in params wins; a null file adds nothing.
        if (params.fileParamsMap.isEmpty() && file != null) {
            params.put("file", file);
        }
        return OkGo.post(serverUrl(url)).tag(tag).params(params);
    }

    private static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url != null && server != null && server.length() > 0 && url.startsWith(APP_SERVER)) {
            // Drops one trailing slash so the path is not joined with a double slash.
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server + url.substring(APP_SERVER.length());
        }
        return url;
    }
}
