/*
 * Stand-in for the OkGo HTTP library, written for this project (not the library's code): the
 * outcome of one request as handed to a callback, either a converted body or the failure.
 */
package com.lzy.okgo.model;

public class Response<T> {

    private T body;
    private Throwable exception;
    private int code = -1;

    public static <T> Response<T> success(T body, int code) {
        Response<T> response = new Response<>();
        response.body = body;
        response.code = code;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, int code) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.code = code;
        return response;
    }

    /**
     * The converted body; null for a failed request.
     */
    public T body() {
        return body;
    }

    /**
     * The HTTP status, or -1 when no answer arrived.
     */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
