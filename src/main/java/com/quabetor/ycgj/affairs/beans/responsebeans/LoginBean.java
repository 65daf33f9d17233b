/*
 * Holds the parsed answer of the login call. common carries the token, and the response carries
 * the user's phone, company id and name, relative avatar path, a first-login flag and the list of
 * posts. The posts decide what the user is treated as, and a user may hold more than one post, as
 * the sample shows with both 4-1 and 4-2.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

import java.util.List;

/**
 * 登录（login）返回的实体bean
 */
public class LoginBean {

    /**
     * common : {"token":"..."}
     * body : {"code":1,"msg":"","response":{"phone":"","companyId":"","companyName":"","headImg":"","isFirst":0,
     * "userPost":[{"postName":"4-1老板"},{"postName":"4-2调度"}]}}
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
             * phone : 手机号
             * companyId : 公司id
             * companyName : 公司名字
             * headImg : 头像相对地址
             * isFirst : 1 首次登录（建议修改密码）
             * userPost : 岗位，postName 含 "4-1" 为老板，含 "4-2" 为调度
             */

            public String phone;
            public String companyId;
            public String companyName;
            public String headImg;
            public int isFirst;
            /**
             * Read as a list; one user can hold several posts at once, and each post is matched by
             * its postName.
             */
            public List<UserPostBean> userPost;

            public static class UserPostBean {

                public String postName;
            }
        }
    }
}
