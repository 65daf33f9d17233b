/*
 * Holds the parsed answer of an image upload. common carries the token, and body carries the code,
 * the message and the relative address of the stored image.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 上传图片（uploadImage）返回的实体bean
 */
public class GetBaseResponse {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"imageUrl":"headImage/20240101/xxx.jpg"}}
     */

    public Common common;
    public Body body;

    public static class Common {

        public String token;
    }

    public static class Body {

        public int code;
        public String msg;
        public Response response;

        public static class Response {
            /**
             * imageUrl : 图片的相对地址，显示时前面加上 Constants.APi_ImageLink
             */

            public String imageUrl;
        }
    }
}
