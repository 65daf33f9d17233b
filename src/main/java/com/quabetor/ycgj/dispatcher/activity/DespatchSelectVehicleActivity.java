/*
 * Shows an H5 page for choosing a vehicle in the base activity's DSBridge web view. initData
 * parses a JSON intent extra into URL, title and data fields, sets the title bar, registers a
 * BaseDsBridgeApi that routes page calls back to this activity's interface methods, and loads the
 * page. The page fetches the stored data through getDataAsyn. Its close call posts a refresh
 * event, sendToLog writes to the log, and the other bridge callbacks do nothing here.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class DespatchSelectVehicleActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * hashCode is part of the tag so that log lines from separate instances can be told apart.
     */
    private String TAG = "DespatchSelectVehicleActivity:  " + hashCode();
    private String h5Title, h5Url;
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();
        // This has to run first because the title and the URL both come from the parsed extra.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String urlDispatch = DispatchH5Url.getDespatchSelectVehicleUrl(h5Url);
        // The bridge object is added before loadUrl, under the empty namespace, so the page's
        // first scripts can already reach it.
        webView.addJavascriptObject(new BaseDsBridgeApi(this,this), "");
        webView.loadUrl(urlDispatch);
    }

    /**
     * Expects a JSON object with url, title and data keys. Keys are read in order, so if a key is
     * missing the rest stay null: a payload with only url sets h5Url and leaves h5Title and
     * h5JsonData null.
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject mObject = new JSONObject(dataString);
            h5Url = mObject.getString("url");
            h5Title = mObject.getString("title");
            h5JsonData = mObject.get("data");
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
    protected void getViewOnClick(int id) {

    }

    @Override
    public void sendNativeData(Object args) {

    }

    @Override
    public void sendToLog(Object args) {
        LogUtil.i(TAG, ",sendToLog: " + args);
    }

    @Override
    public void openLink(Object args) {
    }

    @Override
    public void close(Object args) {
        // Posts a refresh event with code 1 for other subscribers; this activity is not finished
        // here.
        EventBus.getDefault().post(new EventBusTransportRefresh(1));
    }

    @Override
    public void closeWithCallback(Object args) {
    }

    @Override
    public void goBackMainPage(Object args) {

    }

    @Override
    public void setToken(Object args) {
    }

    @Override
    public void getNativeCache(Object args, CompletionHandler<Object> handler) {

    }

    @Override
    public void getDataAsyn(Object args, CompletionHandler<Object> handler) {
        SendH5Model mSendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData.toString());
        // The data goes to the page as a JSONObject when its string form is non-empty, otherwise
        // an empty string is sent.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(mSendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(mSendH5Model.sendH5(""));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the web view's history first, and the default handling runs only when
        // no earlier page exists.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
