/*
 * Holds the parsed answer of the captcha request. The returned code is kept so that the password
 * pages can check what the user types against it.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 获取验证码（getCaptcha）返回的实体bean
 */
public class VerificationBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"captcha":"123456"}}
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
             * captcha : 验证码，忘记/修改密码页面用它校验输入
             */

            public String captcha;
        }
    }
}
