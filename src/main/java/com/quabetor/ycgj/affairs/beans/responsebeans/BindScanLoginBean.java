/*
 * Holds the parsed answer of the scan-login binding call. common carries the token, and body
 * carries the code, the message and the response with the confirm id that the scan-login page
 * needs.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 扫码登录绑定用户（scanCode/bindUserForScanLogin）返回的实体bean
 */
public class BindScanLoginBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"appConfirmId":"..."}}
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
             * appConfirmId : 确认登录的id，交给扫码登录的H5页面
             */

            public String appConfirmId;
        }
    }
}
