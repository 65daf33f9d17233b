/*
 * Builds full dispatch H5 page addresses by appending a route name to the root from
 * Constants.getDispatchH5UIUrl, which is read on every call rather than cached. Methods with no
 * parameter always append a fixed route. Methods taking h5Url append that value instead when
 * IsNullOrEmpty.checkIsStringNotNull accepts it, and otherwise fall back to their own default
 * route. baseUrl is the only builder with no fallback at all.
 */
package com.quabetor.ycgj.affairs.url;

import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;

/**
 * 调度H5页面地址
 */
public class DispatchH5Url {

    /**
     * 竞价列表
     */
    public static String getBiddingListUrl() {
        // No separator is added because the root already ends in "#/"; root plus biddingList gives
        // .../v1.3.8/#/biddingList.
        return Constants.getDispatchH5UIUrl() + "biddingList";
    }

    /**
     * 官方福利群
     */
    public static String getOfficialWelfareGroupUrl() {
        return Constants.getDispatchH5UIUrl() + "welfare";
    }

    /**
     * 普通询价列表
     */
    public static String getGeneralListUrl() {
        // The route is memberList, which is a different route from generalList, the fallback used
        // by generalListUrl further down.
        return Constants.getDispatchH5UIUrl() + "memberList";
    }

    /**
     * 特殊线路
     */
    public static String getSpecialLineUrl() {
        return Constants.getDispatchH5UIUrl() + "specialLine";
    }

    /**
     * 抢单列表
     */
    public static String getGrabListUrl() {
        return Constants.getDispatchH5UIUrl() + "grabList";
    }

    /**
     * 指派车辆
     */
    public static String getDeliveryVehicleUrl() {
        return Constants.getDispatchH5UIUrl() + "deliveryVehicle";
    }

    /**
     * 承运中订单
     */
    public static String getOrderCarrieringUrl() {
        return Constants.getDispatchH5UIUrl() + "orderCarriering";
    }

    /**
     * 运输列表
     */
    public static String getTransportListUrl() {
        return Constants.getDispatchH5UIUrl() + "transportList";
    }

    /**
     * 成交记录
     */
    public static String getDealListUrl() {
        return Constants.getDispatchH5UIUrl() + "dealList";
    }

    /**
     * 立即竞价
     */
    public static String getImmediatelyBiddingUrl(String h5Url) {
        // An accepted h5Url replaces the default route entirely rather than being added to it. For
        // example, "atOnceBidding?id=7" yields root + atOnceBidding?id=7, while a value the check
        // rejects yields root + atOnceBidding. Callers therefore pass a route relative to the "#/"
        // root.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "atOnceBidding";
    }

    /**
     * 运单详情
     */
    public static String getWaybillDetailUrl(String h5Url) {
        // This follows the same override rule as getImmediatelyBiddingUrl; h5Url is used verbatim,
        // so any query part it carries passes through unchanged.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "waybillDetail";
    }

    /**
     * 发车操作
     */
    public static String getDespatchSelectVehicleUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "despatchSelectVehicle";
    }

    /**
     * 到达操作
     */
    public static String getArriveSelectVehicleUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "arriveSelectVehicle";
    }

    /**
     * 小车是否有人
     */
    public static String getSettingCarIsPeopleUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "settingCarIsPeople";
    }

    /**
     * 选择司机
     */
    public static String getSelectDriverUrl(String h5Url) {
        // Driver selection and driver search, the next method, share this pattern but fall back to
        // different routes, selectDriver and searchDriver.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "selectDriver";
    }

    /**
     * 搜索司机
     */
    public static String getSearchDriverUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "searchDriver";
    }

    /**
     * 选择城市（板车城市）
     */
    public static String getSelectBoardCityUrl(String h5Url) {
        // The fallback is selectBoardCity, while selectCityUrl falls back to selectCity, so the
        // two give different pages when h5Url is rejected.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "selectBoardCity";
    }

    /**
     * 选择车辆
     */
    public static String getSelectVehicleUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "selectVehicle";
    }

    /**
     * 接单记录
     */
    public static String getAcceptRecordUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "acceptRecord";
    }

    /**
     * 修改竞价
     */
    public static String getChangeBiddingUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "changeBidding";
    }

    /**
     * 竞价详情
     */
    public static String getBiddingDetailsUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "biddingDetails";
    }

    /**
     * 筛选结果
     */
    public static String getFilterRecordUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "filterRecord";
    }

    /**
     * 上传手推车列表
     */
    public static String getUploadHandCarListUrl(String h5Url) {
        // The four hand-cart builders from here differ only in their fallback route: upload list,
        // look list, upload single and look single.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "uploadHandCarList";
    }

    /**
     * 查看手推车列表
     */
    public static String getLookHandCarListUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "lookHandCarList";
    }

    /**
     * 上传单个手推车
     */
    public static String getUploadHandSingleCarUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "uploadHandSingleCar";
    }

    /**
     * 查看单个手推车
     */
    public static String getLookHandSingleCarUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "lookHandSingleCar";
    }

    /**
     * 规划路线
     */
    public static String getLineNavigationUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "lineNavigation";
    }

    /**
     * 车辆列表模式
     */
    public static String getVehicleListMode() {
        // The vehicle and hand-cart mode builders from here take no h5Url, so callers cannot
        // override their route.
        return Constants.getDispatchH5UIUrl() + "vehicleListMode";
    }

    /**
     * 车辆地图模式
     */
    public static String getVehicleMapMode() {
        return Constants.getDispatchH5UIUrl() + "vehicleMapMode";
    }

    /**
     * 手推车列表模式
     */
    public static String getHandcartListMode() {
        return Constants.getDispatchH5UIUrl() + "handcartListMode";
    }

    /**
     * 手推车地图模式
     */
    public static String getHandcartMapMode() {
        return Constants.getDispatchH5UIUrl() + "handcartMapMode";
    }

    /**
     * 搜索车辆
     */
    public static String getSearchVehicle() {
        return Constants.getDispatchH5UIUrl() + "searchVehicle";
    }

    /**
     * 上传车辆位置
     */
    public static String getUpLoadLocationSelectVehicle(String h5Url) {
        // Unlike its no-argument neighbours, this builder accepts an override and falls back to
        // upLoadLocationSelectVehicle.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "upLoadLocationSelectVehicle";
    }

    /**
     * 搜索运单
     */
    public static String getSearchWaybill() {
        return Constants.getDispatchH5UIUrl() + "searchWaybill";
    }

    /**
     * 扫码登录
     */
    public static String getScanCodeLogin() {
        return Constants.getDispatchH5UIUrl() + "scanCodeLogin";
    }

    /**
     * 普通询价
     */
    public static String generalListUrl(String h5Url) {
        // Despite having no get prefix, this method follows the same override rule; its fallback,
        // generalList, differs from memberList in getGeneralListUrl.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "generalList";
    }

    /**
     * 添加特殊线路
     */
    public static String addSpecialLineUrl(String h5Url) {
        // The add and edit builders fall back to different routes, and getSpecialLineUrl gives a
        // third route with no override.
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "addSpecialLine";
    }

    /**
     * 编辑特殊线路
     */
    public static String editSpecialLineUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "editSpecialLine";
    }

    /**
     * 选择城市
     */
    public static String selectCityUrl(String h5Url) {
        return IsNullOrEmpty.checkIsStringNotNull(h5Url) ? Constants.getDispatchH5UIUrl() + h5Url :
                Constants.getDispatchH5UIUrl() + "selectCity";
    }

    /**
     * 消息中心
     */
    public static String getMessageCenterH5Url() {
        // The message center and the platform notice page use separate routes, messageCenter and
        // noticeCenter.
        return Constants.getDispatchH5UIUrl() + "messageCenter";
    }

    /**
     * 平台通告
     */
    public static String getMessageCenterNoticeH5Url() {
        return Constants.getDispatchH5UIUrl() + "noticeCenter";
    }

    /**
     * url拼接
     */
    public static String baseUrl(String h5Url) {
        // h5Url is appended with no check or fallback. Java string concatenation turns null into
        // the text null, so a null argument yields root + null, and an empty one yields the bare
        // root.
        return Constants.getDispatchH5UIUrl() + h5Url;
    }

}
