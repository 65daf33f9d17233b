/*
 * Hosts the same H5 list page as a logged-in list, wiring the page to this fragment through a
 * DSBridge object. On resume, on becoming visible and on each EventBusBiddingListRefresh event, it
 * calls the page's "listRefresh" handler with a single empty-string argument and no login flag.
 * openLink payloads are routed by their "url" key to one of two activities. getDataAsyn always
 * replies with isLogin "1", merged into the object stored by getOpenData when there is one, and
 * then starts a one-shot location request. The location listener pushes a successful fix to
 * "nativeSendLocation", or calls that handler with no arguments on failure, and then stops itself.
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
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class CarefreeOrderListFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {

    /**
     * Appends the instance hash so that log lines from separate instances of this fragment can be
     * told apart.
     */
    private String TAG = "CarefreeOrderListFragment:  " + hashCode();
    private MyLocationListener myLocationListener;
    /**
     * Set only by getOpenData and read by each getDataAsyn call, which also writes isLogin into
     * this same object.
     */
    private JSONObject h5JsonData;
    /**
     * parsing does not reset this field, so a payload without a "url" key keeps the key from the
     * previous openLink call; before any successful parse it is null.
     */
    private String itemH5Url;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View fragmentRootView) {
        super.initView(fragmentRootView);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers the base bridge class directly, with an empty namespace, so page scripts call
        // its methods by their bare names.
        webView.addJavascriptObject(new BaseDsBridgeApi(getActivity(), this), "");
        webView.loadUrl(DispatchH5Url.baseUrl("carefreeList"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void getViewOnClick(int viewId) {
    }

    @Override
    public void openLink(Object obj) {
        parsing(obj.toString());
        // Only these two keys open an activity, and each activity receives the whole raw payload
        // under INTENT_H5_MESSAGE.
        if (itemH5Url.equals("atOnceGeneralBidding")) {
            Intent intent = new Intent(getActivity(), AtOnceGeneralBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("carefreeDetails")) {
            Intent intent = new Intent(getActivity(), CareFreeDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            startActivity(intent);
        }

    }

    /**
     * Reads "url" into itemH5Url. An input flagged by checkIsStringIsNull, malformed JSON, or a
     * missing key each leave the field unchanged.
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) return;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the "data" object for a later getDataAsyn reply; null if "data" is missing or not a
     * JSON object.
     */
    public void getOpenData(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5JsonData = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            // Covers a hide or show that arrives before the base fragment has created the WebView.
            if (webView == null) return;
            // Sends one empty-string argument, so the page refreshes without receiving any login
            // state from here.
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


        // Runs on every resume, including the first one after initData has loaded the page.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });

    }

    /**
     * EventBus delivers this on the main thread, which WebView calls require.
     */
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
    public void setToken(Object obj) {

    }

    @Override
    public void close(Object obj) {

    }

    @Override
    public void closeWithCallback(Object obj) {

    }

    @Override
    public void getNativeCache(Object obj, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object obj) {
        // Only logs the payload; nothing is stored or forwarded.
        LogUtil.i(TAG, ",sendNativeData: " + obj.toString());
    }

    @Override
    public void getDataAsyn(Object obj, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + obj);
        // Without data from getOpenData only isLogin is sent. A non-null object's toString is at
        // least "{}", so the else branch does not run for it.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            try {
                // Writing into the stored object changes it in place, so the flag stays in
                // h5JsonData; later calls overwrite the same key.
                h5JsonData.put("isLogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: stored data {"id":"5"} is sent as {"id":"5","isLogin":"1"} after
            // SendH5Model wraps it.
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

        // Location starts only after the reply, so the page receives the position separately,
        // through its nativeSendLocation handler.
        myLocationListener = new MyLocationListener();
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);
    }

    @Override
    public void goBackMainPage(Object obj) {

    }

    @Override
    public void sendToLog(Object obj) {

    }

    /**
     * Reports one location fix to the page and then unregisters itself, so each getDataAsyn call
     * yields at most one nativeSendLocation call.
     */
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            final SendLocation sendLocation = new SendLocation();
            sendLocation.latitude = aMapLocation.getLatitude() + "";// 纬度
            sendLocation.longitude = aMapLocation.getLongitude() + "";// 经度
            sendLocation.province = aMapLocation.getProvince();
            sendLocation.city = aMapLocation.getCity();
            // Unlike the province and city, the district is also filled in here.
            sendLocation.district = aMapLocation.getDistrict();
            // Latitude and longitude are never empty strings; a failed fix (its error code) takes
            // the else branch, which sends no arguments.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                try {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(aMapLocation));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
                    JSONObject jsonObject = new JSONObject(GsonUtil.GsonString(sendLocation));
                    webView.callHandler("nativeSendLocation", new Object[]{jsonObject}, new OnReturnValue<String>() {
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
                // An empty argument array still calls the page's handler on a failed fix, such as
                // any error code other than LOCATION_SUCCESS, so the page is not left waiting.
                webView.callHandler("nativeSendLocation", new Object[]{}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                    }
                });
            }
            // Runs after either branch, so at most one result per request reaches the page.
            ProApplication.getInstance().stopLocation(this);

        }
    }
}
