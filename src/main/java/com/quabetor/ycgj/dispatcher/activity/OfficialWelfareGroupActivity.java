/*
 * Shows the official welfare-group H5 page with the shared bridge object and loads the address
 * from DispatchH5Url. Through the bridge, the page can have native code download an image given by
 * "picPath", get the common SendH5Model payload, and write lines to the log. The back key first
 * steps back through the WebView history before leaving.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.DownloadPicUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 官方福利群
 */
@Route(path = "/componentDispatcher/OfficialWelfareGroupActivity")
public class OfficialWelfareGroupActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    /**
     * Adding hashCode lets log lines from separate instances be told apart.
     */
    private final String tag = "OfficialWelfareGroupActivity: " + hashCode();

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitleContent("官方福利群");
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(DispatchH5Url.getOfficialWelfareGroupUrl());
    }

    @Override
    protected void initListener() {
        // The base listener setup runs first, and then the left title button is set to close the
        // page.
        super.initListener();
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View left) {
                finish();
            }
        });
    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object data) {
        //H5 传来图片地址时下载该图片
        String s = data.toString();
        try {
            // The payload must be a JSON object string. A missing "picPath" throws, the error is
            // only logged, and nothing is downloaded.
            JSONObject jsonObject = new JSONObject(s);
            String picPath = jsonObject.getString("picPath");
            // An empty path skips the download.
            if (IsNullOrEmpty.checkIsStringNotNull(picPath)) {
                DownloadPicUtil.getInstance().downloadImage(this, picPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {//获取H5数据
        // The page gets the common SendH5Model payload.
        SendH5Model sendH5Model = new SendH5Model();
        String s = sendH5Model.sendH5("");
        LogUtil.i(tag, ",getDataAsyn: " + s);
        handler.complete(s);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the page stays open while the WebView has history to
        // go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void sendToLog(Object data) {//发送H5日志
        LogUtil.i(tag, ",sendToLog: " + data);
    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void openLink(Object data) {

    }

    @Override
    public void setToken(Object data) {

    }
}
