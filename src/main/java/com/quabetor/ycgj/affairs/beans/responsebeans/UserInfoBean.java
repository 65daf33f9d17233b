/*
 * Holds the parsed answer of the user-info call: name, phone, mail, relative avatar path, sex and
 * department of the logged-in user.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 用户信息（my/getUserInfo）返回的实体bean
 */
public class UserInfoBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"userName":"","phone":"","mail":"","headImg":"","sex":1,"deptName":""}}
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
             * userName : 姓名
             * phone : 手机号
             * mail : 邮箱
             * headImg : 头像相对地址
             * sex : 1 男 2 女
             * deptName : 部门
             */

            public String userName;
            public String phone;
            public String mail;
            public String headImg;
            /**
             * An int, so an answer with no sex reads as 0, which is neither of the two listed
             * values.
             */
            public int sex;
            public String deptName;
        }
    }
}
