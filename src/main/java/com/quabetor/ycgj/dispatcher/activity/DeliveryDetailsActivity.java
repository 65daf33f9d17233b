/*
 * Hosts a delivery details web page and answers its bridge calls, including a request for the
 * device location. initData reads url, title and data from the launching intent's JSON message and
 * loads the page through DispatchH5Url.getImmediatelyBiddingUrl. The page is loaded with a
 * DeliveryDetailsActivityDsBridgeApi, which adds getLocation to the shared bridge. getLocation
 * stores the page's CompletionHandler and starts a GaoDe location request, passing this activity's
 * hash code. The result comes back as an EventBusGPS event, and onEventBusGPS answers the stored
 * handler with a location in JSON or an empty object. The page is reloaded on every resume,
 * EventBusPutCarRefresh triggers the page's listRefresh handler, and openLink starts one of six
 * native screens.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class DeliveryDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {


    /**
     * The hash code is added to the tag so that log lines from different instances can be told
     * apart.
     */
    private String TAG = "DeliveryDetailsActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    private Object h5JsonData;
    /**
     * Handler of the most recent getLocation call; a new call replaces the old one. Only
     * getLocation sets it, so onEventBusGPS depends on getLocation having run first.
     */
    private CompletionHandler<Object> completionHandler;
    /**
     * Computed once and passed to startLocation. onEventBusGPS compares it with the event index so
     * that it answers only its own requests.
     */
    private int hashCode = hashCode();

    @Override
    protected void initData() {
        super.initData();

        // Fills h5Title and h5Url, so it must run before they are used in the next two lines.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String formatUrl = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        webView.addJavascriptObject(new DeliveryDetailsActivityDsBridgeApi(this, this), "");
        webView.loadUrl(formatUrl);
    }

    /**
     * Reloads the page on every resume, so coming back from a screen started by openLink shows a
     * fresh load. The null check skips the reload when there is no WebView.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Being an inner class, this bridge can write the activity's completionHandler and read its
     * hashCode directly.
     */
    private class DeliveryDetailsActivityDsBridgeApi extends BaseDsBridgeApi {

        public DeliveryDetailsActivityDsBridgeApi(Activity activity, BaseDsBridgeApiInterface dsBridgeApiInterface) {
            super(activity, dsBridgeApiInterface);

        }

        @JavascriptInterface
        public void getLocation(Object msg, CompletionHandler<Object> handler) {
            LogUtil.i(DeliveryDetailsActivity.this.TAG, ",getLocation: 走了吗");
            DeliveryDetailsActivity.this.completionHandler = handler;
            GaoDeLocationUtil.getInstance().initLocation(DeliveryDetailsActivity.this.getApplicationContext());
            GaoDeLocationUtil.getInstance().startLocation(DeliveryDetailsActivity.this.hashCode);
        }

    }


    /**
     * Reads url, then title, then data; a missing key throws JSONException and stops the reading.
     * For example, {"url":"a","title":"b"} sets h5Url and h5Title, but h5JsonData stays null. Text
     * that is not a JSON object leaves all three fields null.
     */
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
    protected void getViewOnClick(int viewId) {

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

    /**
     * Runs on the main thread because it calls into the WebView. It fires whenever
     * EventBusPutCarRefresh is posted, for example by
     * ConfirmAcceptOrderActivity.closeWithCallback, and calls the page's listRefresh handler with
     * an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusPutCarRefresh event) {

        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    /**
     * Picks one of six native screens from the url field and starts it without waiting for a
     * result, passing the whole message on as INTENT_H5_MESSAGE. A url that matches none of them
     * opens nothing.
     */
    @Override
    public void openLink(Object dataObject) {

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(dataObject.toString());

        if (h5ParseBean.h5Url.equals("settingCarIsPeople")) {
            Intent intent = new Intent(this, SettingCarIsPeopleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("completeVin")) {
            Intent intent = new Intent(this, CompleteVinActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("lineNavigation")) {
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("uploadLocation")) {
            Intent intent = new Intent(this, UploadLocationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("confirmAcceptOrder")) {
            Intent intent = new Intent(this, ConfirmAcceptOrderActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("orderDetails")) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }
    }


    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    /**
     * Sends the payload cast to JSONObject when its text is non-empty, and an empty string
     * otherwise, both through SendH5Model.
     */
    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();

        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object msg) {

        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    public void setToken(Object msg) {

    }


    @Override
    public void sendNativeData(Object msg) {

    }

    /**
     * The back key steps back through the WebView's history first. It reaches super only when
     * there is no earlier page to go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs on the main thread. It answers the handler stored by getLocation exactly once for each
     * matching event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS event) {

        // Only answer location results started by this page's getLocation call
        if (event.getIndex() == hashCode) {
            LogUtil.i(TAG, ",onEventBusGPS: ");
            AMapLocation location = event.getLocation();
            // A location type of 0 skips building a location and goes to the else branch, which
            // answers with "{}".
            if (location.getLocationType() != 0) {
                SendLocation sendLocation = new SendLocation();
                sendLocation.latitude = "" + location.getLatitude();
                sendLocation.longitude = "" + location.getLongitude();

                if (IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                    try {
                        // The reply is the JSON text, not the object. Latitude and longitude are
                        // sent as decimal strings, and speed and bearing are turned into strings
                        // with String.valueOf.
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
                        JSONObject jsonObject = new JSONObject();
                        completionHandler.complete(jsonObject.toString());
                    }
                }

            } else {
                JSONObject jsonObject = new JSONObject();
                completionHandler.complete(jsonObject.toString());
            }

        }
    }
}
