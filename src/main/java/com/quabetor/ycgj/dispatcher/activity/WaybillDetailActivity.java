/*
 * Hosts the waybill detail page in the web view and acts as its native side: initData reads the
 * INTENT_H5_MESSAGE JSON, loads the address built from its url and exposes a bridge that adds
 * getLocation to the shared BaseDsBridgeApi methods. Page requests through openLink are matched on
 * the payload's url and start one of several dispatch screens with the whole payload. EventBus
 * events drive the page back. A transport refresh either finishes the activity or calls
 * listRefresh, and a driver selection is sent through nativeSendToH5. A GPS event whose index
 * equals this instance's hashCode completes the handler stored by getLocation with a location JSON
 * string.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectDriverShow;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class WaybillDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "WaybillDetailActivity:  " + hashCode();
    /**
     * Identity hash taken at construction, used as the index passed to startLocation and compared
     * in onEventBusGPS, so that several open copies of this screen each answer only their own
     * request.
     */
    private int hashCode = hashCode();
    private String h5Title;
    private String h5Url;
    private Object h5JsonData;
    /**
     * Handler of the latest getLocation call, completed by onEventBusGPS. Only the most recent one
     * is kept, so a newer call replaces an earlier handler that has not yet been answered.
     */
    private CompletionHandler<Object> completionHandler;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the page after a screen started from openLink
        // returns.
        if (webView != null) {
            webView.reload();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.getWaybillDetailUrl(h5Url);
        // The subclass instance is added under the empty namespace before loadUrl, so getLocation
        // and the base methods can be called by plain name.
        webView.addJavascriptObject(new WaybillDetailActivityDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }


    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            // getString and get throw JSONException on a missing key, which ends the block: for
            // example, without "data" the url and title are set but h5JsonData stays null, and
            // getDataAsyn answers with "".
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
            public void onLeftButtonClick(View view) {
                finish();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusTransportRefresh eventBusTransportRefresh) {
        // Type 2 closes this screen. Every other type, such as the 1 posted by
        // WaybillCarDetailActivity.close, asks the page to refresh its list with a single
        // empty-string argument, and the page's reply is only logged.
        if (eventBusTransportRefresh.getType() == 2) {
            finish();
        } else {
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                //接受h5返回数据时的回调
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }


    @Override
    public void close(Object msg) {
    }

    @Override
    public void closeWithCallback(Object str) {

    }

    @Override
    public void setToken(Object param) {

    }

    /**
     * Set by parsing from the "url" key of the last openLink payload; "" when it has none.
     */
    private String intenth5Url;


    @Override
    public void goBackMainPage(Object param) {

    }

    @Override
    public void openLink(Object data) {
        // If parsing returns early or throws, the url is "" and nothing opens.
        parsing(data.toString());

        // Each url value matches one target, so a payload starts at most one activity. For
        // example, url "waybillCarDetail" opens WaybillCarDetailActivity, which reads this same
        // payload's url, title and data as its own opening data.
        if (intenth5Url.equals("despatchSelectVehicle")) {
            Intent intent = new Intent(this, DespatchSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (intenth5Url.equals("arriveSelectVehicle")) {
            Intent intent = new Intent(this, ArriveSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (intenth5Url.equals("selectDriver")) {
            Intent intent = new Intent(this, SelectDriverActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (intenth5Url.equals("lookHandCarList")) {
            Intent intent = new Intent(this, LookHandCarListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (intenth5Url.equals("lineNavigation")) {
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (intenth5Url.equals("waybillCarDetail")) {
            Intent intent = new Intent(this, WaybillCarDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }


        if (intenth5Url.equals("uploadLocation")) {
            Intent intent = new Intent(this, UploadLocationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (intenth5Url.equals("upLoadLocationSelectVehicle")) {
            Intent intent = new Intent(this, UploadLocationSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSelectDriverShow(EventBusSelectDriverShow eventBusSelectDriverShow) {
        // The selected item is passed as the only argument to the page's nativeSendToH5 handler,
        // and the reply is only logged.
        webView.callHandler("nativeSendToH5", new Object[]{eventBusSelectDriverShow.getItem()}, new OnReturnValue<String>() {
            //接受h5返回数据时的回调
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Cleared first so that a payload without a readable url leaves no value behind from an
        // earlier call.
        intenth5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            intenth5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendNativeData(Object param) {

    }

    @Override
    public void getDataAsyn(Object param, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // Opening data without a "data" object (missing, a string or an array) sends "".
        if (h5JsonData instanceof JSONObject) {
            // Each request gets the value that getOpenData read, wrapped by SendH5Model.sendH5.
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object param, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page's history first, and only at its first entry does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS eventBusGPS) {
        // only handle locations requested by this instance
        if (eventBusGPS.getIndex() == hashCode) {
            LogUtil.i(TAG, ",onEventBusGPS: ");
            AMapLocation aMapLocation = eventBusGPS.getLocation();
            // A location type of 0 answers the page with "{}"; any other type sends the fields
            // built below.
            if (aMapLocation.getLocationType() != 0) {
                SendLocation sendLocation = new SendLocation();
                sendLocation.latitude = aMapLocation.getLatitude() + "";
                sendLocation.longitude = aMapLocation.getLongitude() + "";

                if (IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                    try {
                        // Coordinates, speed and bearing are sent as strings, so a latitude of
                        // 30.5 becomes "30.5".
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("areaName", aMapLocation.getDistrict());
                        jsonObject.put("cityName", aMapLocation.getCity());
                        jsonObject.put("provName", aMapLocation.getProvince());
                        jsonObject.put("lat", aMapLocation.getLatitude() + "");
                        jsonObject.put("lng", aMapLocation.getLongitude() + "");
                        jsonObject.put("address", aMapLocation.getAddress());
                        jsonObject.put("mph", String.valueOf(aMapLocation.getSpeed()));
                        jsonObject.put("direction", String.valueOf(aMapLocation.getBearing()));
                        jsonObject.put("condition ", "");

                        LogUtil.i(TAG, ",onEventBusGPS: " + jsonObject.toString());
                        completionHandler.complete(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject jsonObject = new JSONObject();
                        completionHandler.complete(jsonObject.toString());
                    }
                }
            }else {
                JSONObject jsonObject = new JSONObject();
                completionHandler.complete(jsonObject.toString());
            }
        }
    }

    private class WaybillDetailActivityDsBridgeApi extends BaseDsBridgeApi {
        public WaybillDetailActivityDsBridgeApi(Activity context, BaseDsBridgeApiInterface baseDsBridgeInterface) {
            super(context, baseDsBridgeInterface);
        }

        @JavascriptInterface
        public void getLocation(Object param, final CompletionHandler<Object> handler) {
            LogUtil.i(WaybillDetailActivity.this.TAG, ",getLocation: 走了吗");
            // the result is delivered later through onEventBusGPS
            completionHandler = handler;
            // Location setup runs before each start with the application context, and the request
            // is tagged with this instance's hashCode so that the resulting EventBusGPS can be
            // matched.
            GaoDeLocationUtil.getInstance().initLocation(WaybillDetailActivity.this.getApplicationContext());
            GaoDeLocationUtil.getInstance().startLocation(WaybillDetailActivity.this.hashCode);
        }
    }
}
