/*
 * Hosts a web page for an immediate order action and serves its data through the JS bridge.
 * initData parses the JSON message from the launching intent into url, title and data. It then
 * sets the title bar, registers a BaseDsBridgeApi backed by this activity and loads the URL built
 * by DispatchH5Url.getImmediatelyBiddingUrl. The page later pulls the intent's "data" back through
 * getDataAsyn. The back key walks the WebView history before leaving the screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class AtOnceRobOrderActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String h5Url;
    private String h5Title;
    /**
     * Holds the intent's "data" value as parsed; getDataAsyn later casts it to JSONObject.
     */
    private Object h5JsonData;
    /**
     * hashCode is appended so log lines from different instances of this screen can be told apart.
     */
    private String TAG = "AtOnceRobOrderActivity:  " + hashCode();

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    protected void initData() {
        super.initData();
        // Has to run before the title and URL are used, because it is the only place h5Url and
        // h5Title get set.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String jobTicketUrl = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        // Registered before loadUrl so the bridge is already in place when the page starts calling
        // it. The empty namespace exposes the methods without a prefix.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(jobTicketUrl);
    }

    /**
     * 获取传过来的数据
     */
    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        try {
            // A JSONException from bad JSON or a missing key is only printed. Fields read before
            // the failing key keep their values: a message with "url" but no "title" sets h5Url
            // and leaves h5Title and h5JsonData null.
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
                AtOnceRobOrderActivity.this.finish();
            }
        });
    }


    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> asyn) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        JSONObject jsonObject;
        // The string form of the data decides the branch. Non-empty data is sent as a JSONObject,
        // which requires "data" to have been a JSON object; otherwise the page receives sendH5 of
        // an empty string.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            jsonObject = (JSONObject) h5JsonData;
            asyn.complete(sendH5Model.sendH5(jsonObject));
        } else {
            asyn.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> asyn) {

    }

    @Override
    public void sendToLog(Object log) {
        LogUtil.i(TAG, ",sendToLog: " + log);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history present, the back press is consumed and the page goes back one step; only
        // an empty history falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
