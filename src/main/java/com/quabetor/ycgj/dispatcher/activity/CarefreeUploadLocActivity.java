/*
 * Shows an H5 page through the base bridge alone. initData takes the title, page path and data
 * from the INTENT_H5_MESSAGE extra and loads the page, and getDataAsyn returns that data whenever
 * the page asks for it. close, closeWithCallback and the title bar's left button all finish the
 * screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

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

/**
 * 画面数据名称:  上传定位
 */

@Route(path = "/componentDispatcher/CarefreeUploadLocActivity")
public class CarefreeUploadLocActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The hashCode suffix keeps log lines from separate instances apart.
     */
    private String TAG = "CarefreeUploadLocActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    private JSONObject h5JsonData;

    @Override
    protected void initData() {
        super.initData();
        H5ParseBean parsing = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = parsing.h5Title;
        h5Url = parsing.h5Url;
        // The cast needs the message's data to be a JSON object or absent. getDataAsyn calls
        // toString on it, so it must be non-null by the time the page asks for data.
        h5JsonData = (JSONObject) parsing.h5JsonData;

        titleBar.setTitleContent(h5Title);
        String newUrl = DispatchH5Url.baseUrl(h5Url);

        // Plain BaseDsBridgeApi: the page gets only the base set of native methods and no
        // screen-specific ones.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(newUrl);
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
    public void close(Object arg) {
        finish();
    }

    @Override
    public void closeWithCallback(Object arg) {
        finish();
    }

    /**
     * The page receives the message's data object, or an empty string when its text is blank.
     */
    @Override
    public void getDataAsyn(Object arg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + arg);
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object arg, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object arg) {

    }

    @Override
    public void sendNativeData(Object arg) {

    }

    @Override
    public void goBackMainPage(Object arg) {

    }

    @Override
    public void sendToLog(Object arg) {

    }

    @Override
    public void setToken(Object arg) {

    }
}
