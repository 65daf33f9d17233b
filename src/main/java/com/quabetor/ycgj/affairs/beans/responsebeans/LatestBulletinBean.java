/*
 * Holds the parsed answer of the latest-bulletin call: the bulletin id, title and text, whether it
 * must be read and for how long, and an optional attachment path.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 最新公告（message/latestBulletin）返回的实体bean
 */
public class LatestBulletinBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"messageId":"","messageTitle":"","messageDesc":"","isForce":1,"forceTime":5,"attachmentPath":""}}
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
             * messageId : 公告id
             * messageTitle : 公告标题
             * messageDesc : 公告内容
             * isForce : 1 强制阅读
             * forceTime : 强制阅读的秒数
             * attachmentPath : 附件地址
             */

            public String messageId;
            public String messageTitle;
            public String messageDesc;
            public int isForce;
            /**
             * Counted in seconds, for example 5 in the sample, and it matters only when isForce is
             * 1.
             */
            public int forceTime;
            public String attachmentPath;
        }
    }
}
