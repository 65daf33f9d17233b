package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * H5页面通过 getHtmlToken 传回的数据：页面请求后的 token、code 和 msg
 */
public class WebViewBean {
    /**
     * token : 页面拿到的最新token
     * code : 页面请求返回的code（字符串形式）
     * msg : 页面请求返回的提示
     */

    public String token;
    /**
     * Unlike the int code of the response beans, this code is text. Compare it as a string.
     */
    public String code;
    public String msg;
}
