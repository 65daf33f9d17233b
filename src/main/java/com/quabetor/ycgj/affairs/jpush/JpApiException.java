/*
 * Unchecked exception for the push code, carrying either a message or a wrapped cause with a
 * result code.
 */
package com.quabetor.ycgj.affairs.jpush;

/**
 * Jpush APi
 */
public class JpApiException extends RuntimeException {

    public int code;
    public String message;

    public JpApiException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Only this constructor sets code, and the public message field stays null here.
     */
    public JpApiException(Throwable throwable, int resultCode) {
        super(throwable);
        code = resultCode;
    }
}
