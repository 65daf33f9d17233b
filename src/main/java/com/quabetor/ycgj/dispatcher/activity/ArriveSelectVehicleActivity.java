/*
 * Hosts the web page for choosing a vehicle on arrival and answers the page's requests for start
 * data and for the device location. initData parses the JSON extra into the url, title and data
 * fields and loads the page with a bridge that adds getLocation. getLocation stores the page's
 * callback and starts a location request tagged with this instance's hash. The result arrives as a
 * GPS event on the main thread and is matched against that tag. It is then returned through the
 * stored callback as a JSON string. close posts a transport refresh event with the value 2 but
 * leaves this screen open.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class ArriveSelectVehicleActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "ArriveSelectVehicleActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    private Object h5JsonData;
    /**
     * Tag that ties location requests to this instance. GPS events carrying any other index are
     * ignored.
     */
    private int hashCode = hashCode();
    /**
     * Only one pending callback is kept. A second getLocation call before a result arrives
     * replaces the first, and the next matching event answers only the second.
     */
    private CompletionHandler<Object> completionHandler;

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String loadUrl = DispatchH5Url.getArriveSelectVehicleUrl(h5Url);
        webView.addJavascriptObject(new ArriveSelectVehicleActivityDsBridgeApi(this, this), "");
        webView.loadUrl(loadUrl);
    }

    /**
     * 解析数据
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Fields are read in the order url, title, data. A missing key stops parsing there, and
        // the fields after it stay null.
        try {
            JSONObject object = new JSONObject(dataString);
            h5Url = object.getString("url");
            h5Title = object.getString("title");
            h5JsonData = object.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int v) {

    }

    @Override
    public void close(Object data) {
        // Only the refresh event is posted. The activity is not finished here.
        EventBus.getDefault().post(new EventBusTransportRefresh(2));
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // The data is forwarded only when it is a JSONObject. A null value, an array or a string
        // falls back to an empty string, for example "data":[1] sends sendH5("").
        if (h5JsonData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) h5JsonData;
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }

    @Override
    public void openLink(Object data) {

    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void sendNativeData(Object data) {

    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object data) {

    }


    /**
     * related-dsbridge
     */
    private class ArriveSelectVehicleActivityDsBridgeApi extends BaseDsBridgeApi {

        public ArriveSelectVehicleActivityDsBridgeApi(Activity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }

        /**
         * 获取定位
         *
         * @param data    数据对象
         * @param handler 回调对象
         */
        @JavascriptInterface
        public void getLocation(Object data, CompletionHandler<Object> handler) {
            LogUtil.i(ArriveSelectVehicleActivity.this.TAG, ",getLocation: 走了吗");
            // Stored before the location request starts, so the event handler has a callback to
            // answer.
            ArriveSelectVehicleActivity.this.completionHandler = handler;
            // The application context is passed, and it outlives this activity.
            GaoDeLocationUtil.getInstance().initLocation(ArriveSelectVehicleActivity.this.getApplicationContext());
            // The hashCode field is the request tag that onEventBusGPS later compares against.
            GaoDeLocationUtil.getInstance().startLocation(ArriveSelectVehicleActivity.this.hashCode);
        }
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     //监听手机返回按键是否点击事件
        // The key is consumed only while the web view has history to go back to. Otherwise the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS data) {
        // GPS events reach every subscriber, so this index check keeps each instance to its own
        // request.
        if (data.getIndex() == hashCode) {
            LogUtil.i(TAG, ",onEventBusGPS: ");
            AMapLocation location = data.getLocation();
            // A failed location fix answers the page with an empty object, "{}".
            if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                JSONObject jsonObject = new JSONObject();
                completionHandler.complete(jsonObject.toString());
            } else {
                SendLocation sendLocation = new SendLocation();
                // Joining with "" turns the doubles into text such as "0.0", which is never null
                // or empty.
                sendLocation.latitude = "" + location.getLatitude();
                sendLocation.longitude = "" + location.getLongitude();

                if (IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // JSONObject.put with a null value removes the key, so a missing district,
                        // city, province or address is left out rather than sent as null.
                        jsonObject.put("areaName", location.getDistrict());
                        jsonObject.put("cityName", location.getCity());
                        jsonObject.put("provName", location.getProvince());
                        jsonObject.put("lat", "" + location.getLatitude());
                        jsonObject.put("lng", "" + location.getLongitude());
                        jsonObject.put("address", location.getAddress());
                        // Speed and bearing are sent as text from their float values.
                        jsonObject.put("mph", String.valueOf(location.getSpeed()));
                        jsonObject.put("direction", String.valueOf(location.getBearing()));
                        jsonObject.put("condition ", "");

                        LogUtil.i(TAG, ",onEventBusGPS: " + jsonObject.toString());
                        completionHandler.complete(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject jsonObject = new JSONObject();
                        completionHandler.complete(jsonObject.toString());
                    }
                }
            }
        }
    }
}
