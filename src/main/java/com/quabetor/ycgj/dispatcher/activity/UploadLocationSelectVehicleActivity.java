/*
 * Hosts the vehicle-selection H5 page for location upload. H5ParseUtil splits the
 * "INTENT_H5_MESSAGE" extra into url, title and data, and the page is loaded through
 * DispatchH5Url.getUpLoadLocationSelectVehicle with a DsBridge object registered. The page fetches
 * the stored data with getDataAsyn. An openLink whose url is "uploadLocation" starts
 * UploadLocationActivity with the same message text, and that activity reads its own url, title
 * and data from it.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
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

import wendu.dsbridge.CompletionHandler;

/**
 * Description: 选择车辆上传 活动
 */

public class UploadLocationSelectVehicleActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    private String TAG = "UploadLocationSelectVehicleActivity:  "+this.hashCode();

    @Override
    protected void initData() {
        super.initData();
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        // The parsed values are copied into fields, because getDataAsyn is called later by the
        // page and reads h5JsonData.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(dataString);
        h5Url = h5ParseBean.h5Url;
        h5Title = h5ParseBean.h5Title;
        h5JsonData = h5ParseBean.h5JsonData;
        titleBar.setTitleContent(h5Title);
        String upLoadLocationSelectVehicleUrl = DispatchH5Url.getUpLoadLocationSelectVehicle(h5Url);
        // Registered before loadUrl so the page's bridge calls find this activity from the start.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(upLoadLocationSelectVehicleUrl);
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

    @Override
    public void sendNativeData(Object o) {

    }

    @Override
    public void close(Object o) {

    }

    @Override
    public void closeWithCallback(Object o) {

    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void sendToLog(Object o) {
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void goBackMainPage(Object o) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // The decision rests on the string form of the data. A non-empty form sends the original
        // object unchanged, and an empty one sends "".
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object o, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object o) {
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(o.toString());
        // Only a parsed url equal to "uploadLocation" opens a screen. Other links are ignored.
        if (h5ParseBean.h5Url.equals("uploadLocation")){
            Intent intent = new Intent(UploadLocationSelectVehicleActivity.this,UploadLocationActivity.class);
            // The payload is passed on untouched, so its url, title and data become
            // UploadLocationActivity's opening values.
            intent.putExtra("INTENT_H5_MESSAGE", o.toString());
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
