/*
 * Hosts a web page for choosing a map address and supplies it the device location. Setup mirrors
 * the other screens, except that the title bar is hidden and the address comes from
 * getImmediatelyBiddingUrl. When the page calls getDataAsyn, the activity returns the launch data
 * and then starts a location request. MyLocationListener sends the fix, or an empty call on
 * failure, to the page's "nativeSendLocation" handler and then stops locating. openLink opens the
 * address search page for "searchAddress". closeWithCallback posts the page's message as an
 * EventBusAddressInfoBean, finishes CityListActivity and closes this screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusAddressInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class MapAddressActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    /**
     * The tag includes hashCode so log lines from separate instances can be told apart.
     */
    private String TAG = "MapAddressActivity:  " + hashCode();
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    /**
     * Replaced on each getDataAsyn call, so every call starts a new request with its own listener.
     */
    private MyLocationListener myLocationListener;
    /**
     * Holds the "url" of the latest openLink message. parsing returns early on an empty message,
     * so an empty message after a "searchAddress" one keeps the old value and opens search again.
     */
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();

        getOpenData();
        // With the title bar hidden, its left-button listener cannot be reached. That leaves the
        // back key and closeWithCallback as the ways out.
        titleBar.setVisibility(View.GONE);
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {
        // The event is posted before finishing, and its payload is the page's message as given,
        // without parsing. CityListActivity is also finished through AppStackManager, so the city
        // list closes together with this screen.
        EventBus.getDefault().post(new EventBusAddressInfoBean(msg));
        AppStackManager.getAppStackManager().finishActivity(CityListActivity.class);
        finish();
    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void openLink(Object msg) {
        parsing(msg.toString());
        // Comparing from the literal avoids a NullPointerException when no url has been parsed
        // yet.
        if ("searchAddress".equals(itemH5Url)) {
            Intent intent = new Intent(this, SearchAddressActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

    }

    /**
     * Stores the message's "url" in itemH5Url. A JSONException is only printed and leaves the
     * previous value.
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        if (IsNullOrEmpty.checkIsStringIsNull(dataString))
            return;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // Sends the stored data object through sendH5 when its text form is not empty; otherwise
        // it sends an empty string.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            JSONObject jsonObject = (JSONObject) h5JsonData;
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));

        }
        // The location request starts only after the data reply has been handed to the bridge.
        myLocationListener = new MyLocationListener();
        // Location is initialised again before every start.
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);
    }

    @Override
    public void sendNativeData(Object msg) {

    }


    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            SendLocation sendLocation = new SendLocation();
            // Appending "" turns the double into a string, so these values are never empty; a
            // failed fix (its error code) takes the else branch.
            sendLocation.latitude = amapLocation.getLatitude() + "";//获取纬度
            sendLocation.longitude = amapLocation.getLongitude() + "";//获取经度
            sendLocation.province = amapLocation.getProvince();
            sendLocation.city = amapLocation.getCity();
            sendLocation.district = amapLocation.getDistrict();
            // On success the values are sent; any error code takes the else branch.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                JSONObject jsonObject;
                try {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(amapLocation));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
                    // The SendLocation is turned into JSON text with Gson and parsed into a
                    // JSONObject, so the page receives an object rather than a string.
                    String jsonString = GsonUtil.GsonString(sendLocation);
                    jsonObject = new JSONObject(jsonString);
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
                // An empty argument list tells the page that no location is available.
                webView.callHandler("nativeSendLocation", new Object[]{}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                    }
                });

            }
            // Locating stops after the first callback, whether it succeeded or failed, so each
            // getDataAsyn call yields at most one location message.
            ProApplication.getInstance().stopLocation(this);
        }
    }
}
