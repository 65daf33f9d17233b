package com.quabetor.ycgj.affairs.url;

/**
 * 路由路径
 */
public class RouterPathConstant {


    /**
     * 调度组件化路由路径
     */
    // 新版调度
    public static final String NEW_DISPATCHER_MAIN_FRAGMENT = "/componentDispatcher/NewDispatcherFragment";
    // 消息中心
    public static final String DISPATCHER_MESSAGE_CONTROLLER_ACTIVITY = "/componentDispatcher/MessageControllerActivity";
    // 配载板车

    public static final String DISPATCHER_MATICHING_BOARD = "/componentDispatcher/MatchingBoardActivity";
    // 官方福利群
    public static final String DISPATCHER_OFFICIAL_WELFARE_GROUP = "/componentDispatcher/OfficialWelfareGroupActivity";
    //一口价
    public static final String DISPATCHER_ATONCEGENERAK_BIDDING = "/componentDispatcher/AtOnceGeneralBiddingActivity";
    // 添加特殊线路
    public static final String DISPATCHER_ADD_SPECIAL_LINE = "/componentDispatcher/AddSpecialLineActivity";
    // 调度h5界面
    public static final String DISPATCHER_H5_ACTIVITY = "/componentDispatcher/DispatcherH5Activity";

    // 老板
    public static final String BOSS_MAIN_FRAGMENT = "/componentBoss/LogisticsBossFragment";
    //普通询价记录
    public static final String DISPATCHER_GENERAL_RECORD = "/componentDispatcher/GeneralRecordActivity";
    //上传凭证H5
    public static final String DISPATCHER_UPLOAD_H5_ACTIVITY = "/componentDispatcher/UploadPicturesH5Activity";
    //接单记录h5
    public static final String DISPATCHER_ACCEPT_RECORD = "/componentDispatcher/AcceptRecordActivity";
    //无忧上传定位
    public static final String DISPATCHER_CAREFREE_UPLOAD_LOC = "/componentDispatcher/CarefreeUploadLocActivity";
    //无忧订单明细
    public static final String DISPATCHER_CAREFREE_ORDER_DETAILS = "/componentDispatcher/CarefreeOrderDetailActivity";
    //无忧记录
    public static final String DISPATCHER_CAREFREE_RECORD = "/componentDispatcher/CarefreeRecordActivity";


}
