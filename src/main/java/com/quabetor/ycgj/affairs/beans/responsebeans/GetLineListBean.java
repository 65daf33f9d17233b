/*
 * Holds the parsed answer of the line-list call: how many member lines the level allows, how many
 * are used and how many are paid.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 线路列表（vehicle/getLineList）返回的实体bean
 */
public class GetLineListBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"vipLineNum":5,"validLineNum":2,"payLineNum":1}}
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
             * vipLineNum : 会员可用线路数
             * validLineNum : 已用的会员线路数
             * payLineNum : 付费线路数
             */

            public int vipLineNum;
            /**
             * Member lines still free are vipLineNum minus validLineNum; with the sample above
             * that is 5 − 2 = 3.
             */
            public int validLineNum;
            public int payLineNum;
        }
    }
}
