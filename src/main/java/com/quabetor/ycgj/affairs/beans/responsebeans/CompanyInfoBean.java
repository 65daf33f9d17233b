/*
 * Holds the parsed answer of the company-info call. common carries the token, and body carries the
 * code, the message and the company name that CompanyInformationActivity shows.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 公司（服务团队）信息（my/getCompanyInfo）返回的实体bean
 */
public class CompanyInfoBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"companyName":"..."}}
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
             * companyName : 公司名字
             */

            public String companyName;
        }
    }
}
