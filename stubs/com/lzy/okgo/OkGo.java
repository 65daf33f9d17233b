/*
 * Stand-in for the OkGo HTTP library, written for this project (not the library's code): only what
 * the app's network layer (OkGoHelper, JsonEntityCallback) calls. Requests go out through okhttp 3
 * on okhttp's threads; results are delivered on the Android main thread.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private final OkHttpClient okHttpClient;

    private OkGo() {
        // Timeouts are fixed at 30 seconds here; the library's default client uses 60.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * A POST to url, sent when its execute is called.
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
