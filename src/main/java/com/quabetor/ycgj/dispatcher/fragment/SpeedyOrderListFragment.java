/*
 * Hosts an order list H5 page, loaded once in initData from generalListUrl(""), and serves its
 * bridge calls through a BaseDsBridgeApi bound to this fragment. Data passed in through
 * getOpenData is kept as h5JsonData and returned, with isLogin set to "1", when the page calls
 * getDataAsyn. That call also starts a location run whose listener pushes the result to
 * nativeSendLocation and then requests stopLocation. openLink reads the message's url field into
 * itemH5Url and opens the matching activity. The list is refreshed through listRefresh on resume,
 * on becoming visible and on EventBusBiddingListRefresh.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 快速接单的列表
 */
public class SpeedyOrderListFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {

    /**
     * The instance hashCode is part of the tag, so log lines from two instances of this fragment
     * can be told apart.
     */
    private String TAG = "SpeedyOrderListFragment:  " + hashCode();

    /**
     * Set by getOpenData; getDataAsyn adds isLogin to this same object, so the key stays on it for
     * later calls.
     */
    private JSONObject h5JsonData;
    /**
     * Route name parsed from the latest openLink message.
     */
    private String itemH5Url;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The bridge object gets this fragment as its BaseDsBridgeApiInterface, and the list URL
        // loads here without any login check.
        webView.addJavascriptObject(new BaseDsBridgeApi(getActivity(), this), "");
        webView.loadUrl(DispatchH5Url.generalListUrl(""));
    }

    /**
     * Listener for the location run started in getDataAsyn; it answers the page whatever the
     * outcome and then passes itself to stopLocation.
     */
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // SendLocation holds the coordinates as strings plus province, city and district
            // names, and its Gson JSON is what the page receives.
            SendLocation sendLocation = new SendLocation();
            sendLocation.latitude = aMapLocation.getLatitude() + "";
            sendLocation.longitude = aMapLocation.getLongitude() + "";
            sendLocation.province = aMapLocation.getProvince();
            sendLocation.city = aMapLocation.getCity();
            sendLocation.district = aMapLocation.getDistrict();

            // With a good fix the location is sent as a JSON object; otherwise
            // nativeSendLocation is still called with no arguments so the page is told there is no
            // location.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                try {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(aMapLocation));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
                    String locationString = GsonUtil.GsonString(sendLocation);
                    // The Gson string is parsed back into a JSONObject so the page handler gets an
                    // object argument rather than a string.
                    JSONObject locationObject = new JSONObject(locationString);
                    webView.callHandler("nativeSendLocation", new Object[]{locationObject}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {
                            LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                webView.callHandler("nativeSendLocation", new Object[]{}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                    }
                });
            }
            // Reached after either branch, so stopLocation is requested after the first callback
            // whether or not a fix was sent.
            ProApplication.getInstance().stopLocation(this);
        }
    }

    /**
     * Replaced by a new listener on each getDataAsyn call.
     */
    private MyLocationListener myLocationListener;

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewID) {

    }

    /**
     * Public entry for outside data; it has to run before the page calls getDataAsyn for the data
     * to be included, and unparseable input only logs the error and leaves h5JsonData unchanged.
     */
    public void getOpenData(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataString);
            // Expects the "data" field to be a JSON object; if it is missing or another type,
            // h5JsonData is null and getDataAsyn sends only isLogin.
            h5JsonData = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only on becoming visible, and only once the base class has a webView.
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            if (webView == null) {
                return;
            }
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume calls listRefresh, with neither a login check nor a webView null check.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh eventBusBiddingListRefresh) {
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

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
        // parsing resets itemH5Url first, so a route from an earlier message cannot carry over.
        parsing(msg.toString());

        // itemH5Url is "" when the message is empty or has no "url", so no route opens.
        if ("atOnceGeneralBidding".equals(itemH5Url)) {
            // Both targets receive the raw message as INTENT_H5_MESSAGE; since one route name
            // cannot equal both strings, at most one activity opens.
            Intent intent = new Intent(getActivity(), AtOnceGeneralBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
        if ("generalDetails".equals(itemH5Url)) {
            Intent intent = new Intent(getActivity(), GeneralDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
    }

    @Override
    public void sendNativeData(Object msg) {
    }

    /**
     * 解析数据
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // getString throws JSONException when the url key is missing, and that exception is caught
        // below, so only a successful parse replaces this reset value.
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject dataJsonObject = new JSONObject(dataString);
            itemH5Url = dataJsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // Stored open data takes precedence: for example, stored {"id":5} is passed to sendH5 as
        // {"id":5,"isLogin":"1"}; without stored data sendH5 gets just {"isLogin":"1"}.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            try {
                h5JsonData.put("isLogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(sendH5Model.sendH5(jsonObject));
        }
        // Location starts only after the handler has been completed, so the fix reaches the page
        // separately through nativeSendLocation, not through this call.
        myLocationListener = new MyLocationListener();
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);
    }

    @Override
    public void setToken(Object msg) {
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {
    }
}
