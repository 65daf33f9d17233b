/*
 * Holds the app's server addresses as static strings. Three base roots are built once by
 * isDebugUrl when the class initializes, each REST endpoint constant appends a path to the API
 * root, and the getters return full H5 page addresses. Static fields initialize top to bottom, so
 * the roots must stay declared above every field that concatenates them. DispatchH5Url builds its
 * page routes on the dispatch H5 root returned here.
 */
package com.quabetor.ycgj.affairs.url;

public class Constants {

    /**
     * Selector 1 gives the static image folder; like its two neighbours it is computed once at
     * class load.
     */
    public static String APi_Image = isDebugUrl(1);
    /**
     * Must stay above the endpoint constants below, which read Api_Url during the same static
     * initialization; declared after them, it would still be null and they would become strings
     * such as nullcheckVersion. Each endpoint copies the value once, so assigning Api_Url later
     * leaves them unchanged.
     */
    public static String Api_Url = isDebugUrl(0);
    /**
     * Selector 2 reaches the else branch of isDebugUrl and gives the image-link folder.
     */
    public static String APi_ImageLink = isDebugUrl(2);

    public static String APP_ID = "";
    public static String JumpUrl = "";


    /**
     * api = 0：接口地址，api = 1：静态图片地址，其他：图片链接地址
     */
    private static String isDebugUrl(int api) {
        // Every branch overwrites this, so the initial value is never returned.
        String url = "";
        // Selector 0 is the versioned REST root, and endpoint paths are appended straight after
        // its trailing slash; for example "login" gives .../logisticsEE/v1.2.0/login.
        if (api == 0) {
            url = "https://www.logi-app.example" + "/logisticsEE/v1.2.0/";
        } else if (api == 1) {
            // The image roots use plain http, while the API root above uses https.
            url = "http://www.logi-app.example" + "/images/";
        } else {
            // Any value other than 0 or 1, including negatives, falls through to the image-link
            // folder.
            url = "http://www.logi-app.example" + "/imgLink/";
        }
        return url;
    }

    /**
     * 调度H5页面根地址
     */
    public static String getDispatchH5UIUrl() {
        // The root ends in "#/", so DispatchH5Url appends bare route names with no separator of
        // their own.
        return "http://www.logi-app.example/item_h5/logistics_ui/v1.3.8/#/";
    }

    /**
     * 服务协议
     */
    public static String getServiceH5Url() {
        return "http://www.logi-app.example/item_h5/privacyAgreement/agreementService.html";
    }

    /**
     * 隐私协议
     */
    public static String getPrivacyAgreementH5Url() {    //隐私政策

        return "http://www.logi-app.example/item_h5/privacyAgreement/agreementBusiness.html";
    }

    /**
     * 帮助中心
     */
    public static String getHelpCenterH5Url() {          //帮助中心

        // Unlike the other page addresses, this one points to a separate documentation host, not
        // the app's own server.
        return "https://www.kancloud.cn/sample-docs/qiyeapp/2105960";

    }

    /**
     * 调度
     */
    public static String getDispatcherH5Url() {
        return "http://www.logi-app.example/item_h5/LogisticsHome/schedulingHome.html";
    }

    /**
     * 调度--等待竞价抢单
     */
    public static String getSchedulingWaitBiddingGrabH5Url() {
        return "http://www.logi-app.example/item_h5/LogisticsHome/schedulingWaitBiddingGrabing.html";
    }

    /**
     * 老板
     */
    public static String getBossH5Url() {
        return "http://www.logi-app.example/item_h5/LogisticsHome/bossHome.html";
    }


    /**
     * 更新版本检查
     */
    public final static String API_SYSTEM_CHECK_VERSION = Api_Url + "checkVersion";
    /**
     * 保存用户设备信息
     */
    public static String API_SAVE_USER_DEVICE = Api_Url + "saveUserDevice";

    /**
     * Plain release-stage labels; isDebugUrl does not consult them and always builds on the same
     * host.
     */
    public static final String DEBUG = "debug";
    public static final String ALPHA = "alpha";
    public static final String BETA = "beta";
    public static final String RC = "rc";
    public static final String RELEASE = "release";
    /**
     * 登录api
     */
    public final static String API_LOGIN = Api_Url + "login";
    /**
     * 添加指派人
     */
    public final static String API_INSER_ASSIGNER = Api_Url + "deliveryVehicle/insertAssigner";

    /**
     * 验证码接口
     */
    public static final String API_CAPTCHA = Api_Url + "getCaptcha";
    /**
     * 设置密码
     */
    public static final String API_SET_PASSWORD = Api_Url + "setPassword";
    /**
     * 上传图片凭证
     */
    public static final String headImage = "headImage";
    /**
     * These image-kind keys are plain literals, not built from Api_Url, so they do not depend on
     * initialization order.
     */
    public static final String driveImage = "driveImage";
    public static final String idCardBackImage = "idCardBackImage";
    public static final String idCardImage = "idCardImage";
    public static final String proveImage = "proveImage";
    public static final String receiverImg = "receiverImg";
    public static final String deliveryImage = "deliveryImage";

    /**
     * 上传图片
     */
    public static final String API_UPLOAD = Api_Url + "uploadImage?";

    /**
     * 获取用户信息，公司信息，注销账号
     */
    public static final String API_GET_USER_INFO = Api_Url + "my/getUserInfo";
    /**
     * Both reuse the my/ prefix of the user-info endpoint and therefore resolve under the same
     * versioned API root.
     */
    public static final String API_GET_COMPANY_INFO = Api_Url + "my/getCompanyInfo";
    public static final String API_ANNUL = Api_Url + "my/annul";
    /**
     * vip会员
     */
    public static final String API_MESSAGE_VIP = Api_Url + "message/getVipPropaganda";
    /**
     * 免费试用申请
     */
    public static final String API_APPLY_TRIAL = Api_Url + "system/applyTrialVip";
    /**
     * vip账户
     */
    public static final String API_VIP_ACCOUNT = Api_Url + "my/getVipAccount";
    /**
     * 配置工作台
     */
    public static final String API_APP_HOME_INFO_CONFIG = Api_Url + "my/appHomeInfoConfig";
    /**
     * 关闭免费体验会员提示
     */
    public static final String API_CLOSE_FREE_VIP = Api_Url + "message/closeFreeVipTip";
    /**
     * 询价单状态
     */
    public static final String API_GET_ENQUIRY_ORDER_STATUS = Api_Url + "common/getEnquiryOrderStatus";
    /**
     * 订单状态
     */
    public static final String API_GET_ORDER_STATUS = Api_Url + "common/getOrderStatus";

    /**
     * 调度指令
     */
    public static final String API_DELIVERY_VEHICLE = Api_Url + "deliveryVehicle/insertAssigner";


    /**
     * app消息未读消息的接口
     */
    public static final String API_MSG_COUNT = Api_Url + "my/unReadMessageNum";
    /**
     * app标记已读
     */

    public static final String API_READ_MSG = Api_Url + "message/readMessage";
    /**
     * 获取线路列表
     */
    public static final String API_GET_LINE_LIST = Api_Url + "vehicle/getLineList";

    /**
     * 公告列表
     */
    public static final String API_MESSAGE_LATEST = Api_Url + "message/latestBulletin";


    /**
     * 扫码登录绑定用户
     */
    public static final String API_BIND_USER_FOR_SCAN_LOGIN = Api_Url + "scanCode/bindUserForScanLogin";
    /**
     * 取消扫码登录
     */
    public static final String API_CANCEL_SCAN_LOGIN = Api_Url + "scanCode/cancelScanLogin";

    /**
     * 获取话术内容
     */
    public static final String API_GET_SPEECH_CONTENT = Api_Url + "vehicle/getSpeechContent";

    /**
     * 保存询价跟进
     */
    public final static String API_SAVE_ENQUIRY_FOLLOW = Api_Url + "vehicle/saveEnquiryFollow";

    /**
     * 询价跟进列表
     */
    public static final String API_ENQUIRY_FOLLOW_LIST = Api_Url + "vehicle/enquiryFollowList";

    /**
     * 新竞价提示
     */
    public static final String API_NEW_BID_TIP = Api_Url + "vehicle/newBidTip";
    /**
     * 待确认列表数量
     */
    public static final String API_WAIT_CONFIRM_LIST_COUNT = Api_Url + "logisticsV2/getWaitConfirmListCount";

}
