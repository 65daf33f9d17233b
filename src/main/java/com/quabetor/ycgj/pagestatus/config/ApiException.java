/*
 * An unchecked exception that holds either a message or a wrapped cause with a code; each
 * constructor sets only one of these.
 */
package com.quabetor.ycgj.pagestatus.config;

public class ApiException extends RuntimeException{
     public String message;
     public int code;

    public ApiException(String message) {
        super(message);
        this.message=message;
    }
    public ApiException(Throwable throwable,int code) {
        super(throwable);
        this.code=code;
    }


}
