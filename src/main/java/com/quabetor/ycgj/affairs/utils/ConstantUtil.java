/*
 * Holds constants shared across the app: keys for preferences and Intent extras, verification-code
 * type strings, numeric result codes, input length limits and countdown timing. Nothing here has
 * behaviour. The string values, not the field names, are what gets stored and looked up. Changing
 * a value therefore makes data saved under the old value unreachable. An example is
 * SP_APP_HOME_INFO_CONFIG, which AppHomeInfoConfigUtil reads.
 */
package com.quabetor.ycgj.affairs.utils;

public class ConstantUtil {

    /**
     * Static final primitives and string literals are compile-time constants that Java copies into
     * every class using them, so after changing a value those classes must be recompiled as well.
     */
    public final static int TWO = 2;
    public final static int THREE = 3;
    public final static int ZERO = 0;
    public final static int ONE = 1;
    /**
     * With MILLIS_IN_FUTURE this gives 60000 / 1000 = 60 ticks of one second each.
     */
    public static final long COUNT_DOWN_INTERVAL = 1000; // 间隔事件为1S
    public static final long MILLIS_IN_FUTURE = 60000; // 总倒计时时长为60s
    /**
     * These three values go out as the verification-code type, so their exact uppercase spelling
     * has to be kept.
     */
    public static final String CAPTCHA_LOGIN = "LOGIN";//登录发送验证码type
    public static final String CAPTCHA_UPDATE = "UPDATE";//修改手机号发送验证码type
    public static final String CAPTCHA_FORGET = "FORGET";//找回密码发送验证码type
    public static final String Token = "Token";
    public static final String SP_MEMBER_ID = "SP_MEMBER_ID";
    public static final String SP_UPDATE_VERSION = "SP_UPDATE_VERSION";
    public static final String SP_IS_FIRST_OPEN_WELCOME = "SP_IS_FIRST_OPEN_WELCOME";//判断是否是第一次启动APP，第一次启动启动为0



    public static final String SP_IS_SHOW_LINE_TIP = "SP_IS_SHOW_LINE_TIP";
    public static final String SP_IS_SHOW_BID_TIP = "SP_IS_SHOW_BID_TIP";
    public static final String SP_IS_SHOW_DISPATCH_TIP = "SP_IS_SHOW_DISPATCH_TIP";

    public static final String SP_SAVE_FILTER_RECORD = "SP_SAVE_FILTER_RECORD";//保存筛选记录
    public static final String SP_SAVE_REGULAR_ORDER = "SP_SAVE_REGULAR_ORDER";//保存是否为常跑线路
    /**
     * Each key string in this class is distinct; two constants sharing a value would read and
     * overwrite the same stored entry.
     */
    public static final String SP_SAVE_GENERAL_LIST = "SP_SAVE_GENERAL_LIST"; //保存一般货源状态：接单列表和车辆列表是否可以切换
    public static final int PHONE_LENGTH = 11;
    public static final int VERIFICATION_LENGTH = 6;
    public static final long PAGE_SIZE = 10;
    public static final int CODE_SUCCESS = 1;
    public static final String BUNDLE_ROLE = "BUNDLE_ROLE";
    public static final String AGREEMENT_OR_HELP = "agreement_or_help";
    //--------------------------SharePreference保存Key值------------------------
    public static final String SP_SRCCARID = "srcCarId";  // 获取签到的货源车辆ID
    public static final String SP_WAYBILLID = "waybillId"; // 获取签到的运单ID
    public static final String SP_WAYBILLNO = "waybillNo"; // 获取签到的运单No
    public static final String SP_WAYBILLCARID = "waybillCarId"; // 获取签到的运单车辆ID

    //--------------car_list类型------------------------
    public final static String TYPE_TOP = "typeTop"; // 三种类型：常跑车辆 定位车辆 在途车辆

    public final static int CODE_PHONE_NOT_AVAILABLE = 2015;//手机号不可用
    public final static int CODE_PHONE_HAVE_SET = 2016;//手机号已被其他账号绑定
    public final static int CODE_ERROR_PASSWORD = 3005;//密码错误
    public final static int CODE_NO_PASSWORD = 9010;//未设置密码

    public final static int PASSWORD_MIN = 6; // 用户密码最小长度
    public final static int PASSWORD_MAX = 20; // 用户密码最大长度
    public final static String IS_UPDATE_VERSION = "IS_UPDATE_VERSION";
    //------------------H5通过Intent传值使用----------------------
    public final static String INTENT_H5_MESSAGE = "INTENT_H5_MESSAGE";
    /**
     * Several extra keys are short generic words such as "type", "phone" and "captcha"; keys
     * within one Intent must differ, so one Intent cannot carry two meanings under the same word.
     */
    public final static String INTENT_H5_URL = "h5Url";
    public final static String INTENT_H5_LIST_TYPE = "type";
    public final static String INTENT_H5_DETAIL_TYPE = "detail_type";
    public final static String INTENT_RECORD_CLICKED = "INTENT_RECORD_CLICKED";
    public final static String SHOW_PRIVACY_AGREEMENT = "PrivacyAgreement";
    public final static String INTENT_CAPTCHA = "captcha"; // 验证码
    public final static String INTENT_PHONE = "phone"; // 手机号
    public final static String PASSWORD_PHONE = "passWordPhone"; //忘记密码跳转到登录时保存手机号避免丢失
    public final static String INTENT_PASSWORD_TYPE = "passwordType";


    //  ---------------登录信息存储-------
    public final static String LOGIN_COMPANY_ID = "loginCompanyId";  // 登录企业ID
    public final static String LOGIN_COMPANY_NAME = "loginCompanyName"; // 登录企业名称
    public final static String LOGIN_HEAD_IMG = "loginHeadImg"; // 登录用户头像
    public final static String LOGIN_PHONE = "loginPhone";       // 登录电话
    public final static String LOGIN_PASSWORD = "loginPassword"; // 密码
    /**
     * Stores which of two account kinds is logged in, per the comment, separately from the role
     * kept under SP_LOGIN_ROLE.
     */
    public final static String SP_LOGIN_USER_POST = "loginUserPost"; // 装账号和车生账号的标识
    public final static String SP_IS_LOGIN = "isLogin"; // 记录用户是否登录了
    public final static String SP_LOGIN_ROLE = "loginRole";
    public final static String SP_COMPANY_ID = "companyId"; // companyId
    public final static String SP_NOTICE_ID = "SP_NOTICE_ID"; // 小米消息

    //  ---------------彦车管家应用内配置-----------------------------------------------------
    public final static String SP_APP_HOME_INFO_CONFIG = "SP_APP_HOME_INFO_CONFIG_WULIU"; // 应用内容配置信息缓存

    public final static String RECORD_PATH = "record";
    public final static String SP_ENABLINGVOICE = "enablingVoice";  // 切换语音
    public final static String INTENT_SWITCH_ROLE = "switchRole";
    public final static String INTENT_RED_CIRCLE = "INTENT_RED_CIRCLE"; // 小红圆圈
    /**
     * Differs from INTENT_RED_CIRCLE only by its suffix, which keeps the two markers as separate
     * entries.
     */
    public final static String INTENT_RED_CIRCLE_carefree = "INTENT_RED_CIRCLE_carefree";  // 小红圆圈
}
