/*
 * Stand-in for the OkGo HTTP library, written for this project (not the library's code): a POST
 * with either a JSON text body or a multipart form of files, sent through okhttp 3 by execute.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the POST through the shared okhttp client and reports to the callback on the main thread.
 */
public class PostRequest {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private final String url;
    private Object tag;
    private String json;
    private HttpParams params;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Sends json as the body, typed application/json.
     */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * Sends the params as a multipart form.
     */
    public PostRequest params(HttpParams params) {
        this.params = params;
        return this;
    }

    /**
     * Sends the request on okhttp's threads; the callback hears the outcome on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(callback, new IllegalArgumentException("invalid url: " + url), -1);
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .tag(tag)
                .post(buildBody())
                .build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e, -1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final int code = response.code();
                try {
                    // Every status code reaches convertResponse here, whereas OkGo routes 404 and
                    // 5xx answers to onError without converting them.
                    final T body = callback.convertResponse(response);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body, code));
                        }
                    });
                } catch (Throwable t) {
                    deliverError(callback, t, code);
                } finally {
                    response.close();
                }
            }
        });
    }

    private RequestBody buildBody() {
        // Files take precedence over upJson here, whereas OkGo sends the JSON when both are set.
        if (params != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = type == null ? MEDIA_TYPE_STREAM : MediaType.parse(type);
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            // OkGo would send an empty url-encoded form here, not an empty octet-stream body.
            if (params.fileParamsMap.isEmpty()) {
                return RequestBody.create(MEDIA_TYPE_STREAM, new byte[0]);
            }
            return builder.build();
        }
        return RequestBody.create(MEDIA_TYPE_JSON, json == null ? "" : json);
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Throwable t, final int code) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(t, code));
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
