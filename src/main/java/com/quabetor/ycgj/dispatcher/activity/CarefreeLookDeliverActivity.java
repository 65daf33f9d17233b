/*
 * Shows a web page chosen by the INTENT_H5_MESSAGE extra and hands the page its data over the
 * bridge. initData runs the extra through H5ParseUtil to get title, url and data, sets the title
 * bar, registers the bridge object and loads the page; getDataAsyn later returns the stored data
 * object. Of the bridge calls, only close and getDataAsyn act, and close ends the activity just as
 * the title bar's back button does.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class CarefreeLookDeliverActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "CarefreeLookDeliverActivity:  " + hashCode();

    private String h5Url;
    private String h5Title;
    private JSONObject h5JsonData;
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
    protected void initData() {
        super.initData();

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        // The cast needs the parsed data to be a JSONObject or null; any other type throws
        // ClassCastException here.
        h5JsonData = (JSONObject) h5ParseBean.h5JsonData;


        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.baseUrl(h5Url);
        // Registered under the empty namespace before loadUrl, so the bridge methods are in place
        // when the page starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(this,this), "");
        webView.loadUrl(url);
    }

    @Override
    public void close(Object msg) {
        finish();
    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // An empty object still prints as "{}", so whether the page gets the stored data or ""
        // depends on IsNullOrEmpty's test of that text.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }
}
