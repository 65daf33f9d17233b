/*
 * Hosts the delivery-vehicle H5 page in the base fragment's webView and answers its bridge calls.
 * The page is loaded at most once, and only while isLogin() holds. Its listRefresh handler is
 * called on resume or visibility while logged in, and on an EventBusPutCarRefresh event. For a
 * location request, getLocation keeps the page's CompletionHandler in a field and starts a
 * location run tagged with this fragment's hashCode; onEventBusGPS later answers that handler with
 * the matching fix. openLink maps the page's route name to a native activity, and getDataAsyn
 * returns cached config both as the call's result and through nativeSendToH5.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.CompleteVinActivity;
import com.quabetor.ycgj.dispatcher.activity.ConfirmAcceptOrderActivity;
import com.quabetor.ycgj.dispatcher.activity.DeliveryDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.SettingCarIsPeopleActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 放车页面
 */
public class PutCarFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {

    private static final String TAG = "PutCarFragment";

    //hashCode防混乱的
    private int hashCode = hashCode();
    /**
     * Load counter: webViewLoad loads the URL only while it is 0 and then increments it, so later
     * resumes and visibility changes never reload the page; nothing in this class resets it.
     */
    private int isLoad = 0;
    /**
     * Handler of the latest getLocation call from the page; onEventBusGPS answers it, so a GPS
     * event for this fragment has to arrive after getLocation has set it, and a second getLocation
     * before the fix arrives replaces the earlier handler.
     */
    private CompletionHandler<Object> completionHandler;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible matters, and it returns early when the base class has no
        // webView yet.
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            if (webView == null) {
                return;
            }
            if (isLogin()) {
                // Loads the page on the first visibility after login if it was not loaded before,
                // then asks the page to reload its list.
                webViewLoad();

                webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, ",onValue: " + retValue);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // webViewLoad checks login itself, so it can run before the login test; only the refresh
        // below depends on that test.
        webViewLoad();

        if (isLogin()) {
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The bridge object is registered in the default namespace (empty name) before the first
        // load, so getLocation is reachable once the page runs.
        webView.addJavascriptObject(new PutCarFragmentDsBridgeApi(this.getMyActivity(), this), "");
        webViewLoad();
    }

    /**
     * 加载webView
     */
    private void webViewLoad() {
        // Without login nothing loads and isLoad stays 0, so the load is tried again on the next
        // resume or visibility change.
        if (!isLogin()) {
            return;
        }
        if (isLoad == 0) {
            webView.loadUrl(DispatchH5Url.getDeliveryVehicleUrl());
            isLoad++;
        }
    }

    /**
     * Refresh requested from elsewhere in the app; it calls listRefresh without any login check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusPutCarRefresh eventBusPutCarRefresh) {
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS bean) {
        // Each location run is tagged with the hashCode passed to startLocation in getLocation;
        // events tagged for another instance are ignored here.
        if (bean.getIndex() != hashCode) {
            return;
        }
        LogUtil.i(TAG, ",onEventBusGPS: ");
        AMapLocation location = bean.getLocation();
        // A location type of 0 answers the page with an empty JSON object, {}, instead of
        // coordinates.
        if (location.getLocationType() == 0) {
            completionHandler.complete(new JSONObject().toString());
            return;
        }
        SendLocation sendLocation = new SendLocation();
        sendLocation.latitude = location.getLatitude() + "";
        sendLocation.longitude = location.getLongitude() + "";
        if (!IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) || !IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
            return;
        }
        try {
            // The reply carries lat, lng, speed (key mph) and bearing (key direction) as strings,
            // plus district, city, province and address; for example a latitude of 30.5 is sent as
            // "30.5".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("areaName", location.getDistrict());
            jsonObject.put("cityName", location.getCity());
            jsonObject.put("provName", location.getProvince());
            jsonObject.put("lat", "" + location.getLatitude());
            jsonObject.put("lng", "" + location.getLongitude());
            jsonObject.put("address", location.getAddress());
            jsonObject.put("mph", String.valueOf(location.getSpeed()));
            jsonObject.put("direction", String.valueOf(location.getBearing()));
            jsonObject.put("condition ", "");
            LogUtil.i(TAG, ",onEventBusGPS: " + jsonObject.toString());
            completionHandler.complete(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            completionHandler.complete(new JSONObject().toString());
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewID) {

    }

    /**
     * Bridge object exposed to the page; it adds getLocation to BaseDsBridgeApi and, as an inner
     * class, writes the fragment's completionHandler field directly.
     */
    private class PutCarFragmentDsBridgeApi extends BaseDsBridgeApi {

        public PutCarFragmentDsBridgeApi(Activity mActivity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(mActivity, baseDsBridgeApiInterface);
        }

        @JavascriptInterface
        public void getLocation(Object msg, CompletionHandler<Object> handler) {
            LogUtil.i(TAG, ",getLocation: 走了吗");
            // The handler is stored instead of completed, because the answer comes later and
            // asynchronously through onEventBusGPS.
            completionHandler = handler;
            GaoDeLocationUtil.getInstance().initLocation(getContext());
            GaoDeLocationUtil.getInstance().startLocation(hashCode);
        }
    }

    /**
     * This and the other empty interface methods take no action for this screen.
     */
    @Override
    public void sendToLog(Object msg) {
    }

    @Override
    public void close(Object msg) {
    }

    @Override
    public void goBackMainPage(Object msg) {
    }

    @Override
    public void closeWithCallback(Object msg) {
    }

    /**
     * H5 导航
     */
    @Override
    public void openLink(Object msg) {
        // The route name in h5Url picks the target activity; each match passes the raw message as
        // INTENT_H5_MESSAGE, and a name matching none of the checks opens nothing.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(msg.toString());
        if (h5ParseBean.h5Url.equals("settingCarIsPeople")) {
            Intent intent = new Intent(getMyActivity(), SettingCarIsPeopleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("deliveryDetails")) {
            Intent intent = new Intent(getMyActivity(), DeliveryDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("completeVin")) {
            Intent intent = new Intent(getMyActivity(), CompleteVinActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("selectVehicle")) {
            Intent intent = new Intent(getMyActivity(), SelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("confirmAcceptOrder")) {
            Intent intent = new Intent(getMyActivity(), ConfirmAcceptOrderActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        //公益群
        if (h5ParseBean.h5Url.equals("welfare")) {
            // The welfare route opens its activity without passing the message.
            Intent intent = new Intent(getMyActivity(), OfficialWelfareGroupActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void sendNativeData(Object msg) {
    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        // Cached config is appended to an empty object, which is returned through handler and then
        // pushed to the page's nativeSendToH5 handler; an exception from appendCachedConfig skips
        // both.
        JSONObject jsonObject = new JSONObject();
        try {
            AppHomeInfoConfigUtil.appendCachedConfig(jsonObject);
            handler.complete(new SendH5Model().sendH5(jsonObject));
            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setToken(Object msg) {
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {
    }
}
