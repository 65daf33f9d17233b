/*
 * Stand-in for the OkGo HTTP library, written for this project (not the library's code): the
 * callback a request reports to. convertResponse runs on okhttp's thread; onSuccess and onError
 * run on the Android main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /**
     * Turns the raw answer into the body; throwing makes the request end in onError.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /**
     * Abstract here; the library's class gives onError a default body.
     */
    public abstract void onError(Response<T> response);
}
