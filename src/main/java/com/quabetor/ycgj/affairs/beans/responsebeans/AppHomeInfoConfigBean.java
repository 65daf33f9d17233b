package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 首页参数配置（my/appHomeInfoConfig）返回的实体bean
 */
public class AppHomeInfoConfigBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"isShow":true,"complaintHotline":"400-123-789"}}
     */

    public CommonBean common;
    /**
     * Names follow the JSON keys in the example above. body and response stay null unless they are
     * filled.
     */
    public BodyBean body;

    public static class CommonBean {

        public String token;
    }

    public static class BodyBean {

        public int code;
        public String msg;
        public ResponseBean response;

        /**
         * Also cached as JSON (SP_APP_HOME_INFO_CONFIG_WULIU) and handed to the H5 pages.
         */
        public static class ResponseBean {
            /**
             * isShow : 是否显示官方福利群入口
             * complaintHotline : 投诉热线
             */

            public boolean isShow;
            /**
             * This is a string, so a hotline such as "400-123-789" keeps its dashes.
             */
            public String complaintHotline;
        }
    }
}
