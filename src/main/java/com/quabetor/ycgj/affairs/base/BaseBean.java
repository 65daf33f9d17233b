/*
 * Response envelope from the server: body holds the code and msg that BaseActivity branches on,
 * and common holds a token.
 */
package com.quabetor.ycgj.affairs.base;

public class BaseBean {

    public BodyBean body;
    public CommonBean common;

    public static class BodyBean {

        public int code;
        public String msg;
        public ResponseBean response;

        public static class ResponseBean {
        }
    }

    public static class CommonBean {

        public String token;
    }
}
