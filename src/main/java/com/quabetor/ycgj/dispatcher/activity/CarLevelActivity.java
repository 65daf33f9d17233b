/*
 * Shows a car level web page built from the intent's JSON message, but loads it only while
 * isLogin() is true. initData parses url, title and data, sets the title, registers the bridge and
 * stores the URL from DispatchH5Url.getImmediatelyBiddingUrl in a field. onResume loads that
 * stored URL again each time the screen returns while logged in. Of the bridge callbacks, only
 * sendToLog does any work. The back key steps back through the WebView history before leaving.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class CarLevelActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    private String TAG = "CarLevelActivity:  " + hashCode();

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        // Stored in a field rather than a local so onResume can load the same address again.
        url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);


        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        // When not logged in the page stays unloaded here, and a later onResume loads it once
        // login is true.
        if (isLogin()) {
            webView.loadUrl(url);
        }

    }

    private String url;

    @Override
    protected void onResume() {
        super.onResume();
        if (isLogin()) {
            // Each return to the screen while logged in loads the URL afresh, so the page restarts
            // from its initial state and loses in-page navigation.
            webView.loadUrl(url);
        }
    }

    /**
     * 获取传过来的数据
     */
    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        try {
            // JSON errors are only printed. Keys read before the failing one keep their values,
            // and a failure on "url" leaves h5Url null for the URL builder.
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
                CarLevelActivity.this.finish();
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
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> asyn) {

    }

    @Override
    public void sendToLog(Object log) {
        // Writes page log messages to the native log under this instance's tag.
        LogUtil.i(TAG, ",sendToLog: " + log);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed while the page has history; otherwise default handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
