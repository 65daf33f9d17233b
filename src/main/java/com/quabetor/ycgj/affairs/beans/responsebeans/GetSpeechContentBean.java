/*
 * Holds the parsed answer of the speech-content call. common carries the token, and body carries
 * the code, the message and the text of the script.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 话术内容（vehicle/getSpeechContent）返回的实体bean
 */
public class GetSpeechContentBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"speechContent":"..."}}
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
             * speechContent : 话术内容
             */

            public String speechContent;
        }
    }
}
