/*
 * Mirrors the version-check reply: common carries a token, and body carries a result code, a
 * message and, in response, the newest version, its download address, the update notes and a force
 * flag held as an int. All fields are public and start at Java's null and 0.
 */
package com.quabetor.ycgj.component.upgrade;

/**
 * 版本检查（checkVersion）返回的实体bean；code 以字符串比较，"1" 表示有新版本
 */
public class GetVerResponse {

    /**
     * common : {"token":""}
     * body : {"code":"1","msg":"","response":{"appVersion":"1.4.0","downloadUrl":"http://.../download/logistics-1.4.0.apk",
     * "updateContent":"","isForce":0}}
     */

    public CommonBean common;
    public BodyBean body;

    public static class CommonBean {

        public String token;
    }

    public static class BodyBean {

        public String code;
        public String msg;
        public ResponseBean response;

        public static class ResponseBean {
            /**
             * appVersion : 最新版本号
             * downloadUrl : 安装包下载地址
             * updateContent : 更新内容
             * isForce : 1 强制更新
             */

            public String appVersion;
            public String downloadUrl;
            public String updateContent;
            public int isForce;
        }
    }
}
