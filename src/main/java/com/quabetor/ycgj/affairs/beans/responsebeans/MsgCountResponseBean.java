/*
 * Holds the parsed answer of the unread-message call: a single count of the user's unread
 * messages.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 未读消息数（my/unReadMessageNum）返回的实体bean
 */
public class MsgCountResponseBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"unReadTotal":3}}
     */

    public CommonBean common;
    public BodyBean body;

    public static class CommonBean {

        public String token;
    }

    public static class BodyBean {

        public int code;
        public String msg;
        public ResponseBean response;

        public static class ResponseBean {
            /**
             * unReadTotal : 未读消息总数
             */

            public int unReadTotal;
        }
    }
}
