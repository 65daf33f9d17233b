/*
 * Hosts a web page for building a waybill and connects it to native picker screens. initData reads
 * url, title and data from the JSON message in the launching intent, builds the page address with
 * DispatchH5Url.getImmediatelyBiddingUrl, and loads the page with a BaseDsBridgeApi that has this
 * activity as its interface. The page opens native screens through openLink, which starts them for
 * a result. What those screens choose comes back as EventBus events, which are pushed into the
 * page's nativeSendToH5 handler. getDataAsyn returns the opening data object to the page, and
 * close posts EventBusSelectVehicleRefresh.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectDriverShow;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectVehicleRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSendToCreateWayBillBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class CreateWaybillActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    /**
     * The hash code is added to the tag so that log lines from different instances can be told
     * apart.
     */
    private String TAG = "CreateWaybillActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();

        // This must run before the title and URL are used, because it is what fills h5Title and
        // h5Url.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String formatUrl = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);

        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(formatUrl);
    }

    /**
     * The fields are read in the order url, title, data, and any missing key throws JSONException,
     * which stops the reading. For example, {"url":"a","data":{}} sets h5Url to "a", then fails on
     * "title", so h5Title and h5JsonData stay null. Text that is not a JSON object leaves all
     * three fields null.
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
     * Runs on the main thread because it calls into the WebView. It forwards the event's objData
     * to the page's nativeSendToH5 handler and only logs the page's reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSendToCreateWayBill(EventBusSendToCreateWayBillBean event) {
        LogUtil.i(TAG, ",onEventBusSendToCreateWayBill: " + event.objData);

        webView.callHandler("nativeSendToH5", new Object[]{event.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);

            }
        });
    }

    /**
     * Forwards the driver item chosen on a native screen into the same nativeSendToH5 handler,
     * again on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSelectDriverShow(EventBusSelectDriverShow event) {

        webView.callHandler("nativeSendToH5", new Object[]{event.getItem()}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);

            }
        });
    }


    @Override
    public void closeWithCallback(Object msg) {
    }

    /**
     * Only posts EventBusSelectVehicleRefresh so that subscribers can refresh. This method does
     * not finish the activity.
     */
    @Override
    public void close(Object msg) {

        EventBus.getDefault().post(new EventBusSelectVehicleRefresh());

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    /**
     * Each matching url starts its screen for a result with request code 1 and passes the whole
     * message on as INTENT_H5_MESSAGE. parsing never returns null, so the equals checks below
     * cannot throw on the flag itself. A url that matches none of the three opens nothing.
     */
    @Override
    public void openLink(Object dataObject) {

        String urlFlag = parsing(dataObject.toString());
        if (urlFlag.equals("selectBoardCity")) {
            Intent intent = new Intent(this, SelectBoardCityActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivityForResult(intent, 1);
        }

        if (urlFlag.equals("selectDriver")) {
            Intent intent = new Intent(this, SelectDriverActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivityForResult(intent, 1);
        }

        if (urlFlag.equals("lineNavigation")) {
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Returns the url field of the message, or "" when the input is null or empty, is not JSON, or
     * has no url. For example, {"url":"selectDriver"} returns "selectDriver", and openLink then
     * opens SelectDriverActivity.
     */
    private String parsing(String dataString) {

        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        String urlFlag = "";

        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return urlFlag;
        }

        try {
            JSONObject jsonObject = new JSONObject(dataString);
            urlFlag = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return urlFlag;
    }

    /**
     * Answers the page's data request. The reply always goes through SendH5Model, carrying either
     * the opening JSONObject or an empty string.
     */
    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {

        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // Opening data without a "data" object (missing, a string or an array) sends "".
        if (h5JsonData instanceof JSONObject) {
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
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }


    /**
     * The back key walks back through the WebView's history first. It reaches super only when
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
}
