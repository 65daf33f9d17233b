package com.quabetor.ycgj.component.basenetwork.exception;

/**
 * A failed request: the server's msg and code, or a network failure (code -1 or the HTTP status).
 * Unchecked, so callers need not declare it.
 */
public class ApiException extends RuntimeException {
    /**
     * Public copy of the message, readable without getMessage().
     */
    public String message;
    /**
     * Server code, -1 for unreadable data, or an HTTP status.
     */
    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.message = message;
        this.code = code;
    }
}
