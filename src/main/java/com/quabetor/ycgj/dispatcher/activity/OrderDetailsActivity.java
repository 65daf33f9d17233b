/*
 * Shows an order-detail web page whose path, title and data come from the launch intent's
 * "INTENT_H5_MESSAGE" string. initData parses that string with H5ParseUtil, sets the title,
 * registers the bridge object and loads the dispatch H5 root joined with the parsed path. The page
 * later pulls the stored data through getDataAsyn, and its openLink requests start the car-level
 * or route-navigation screens with the raw message forwarded. The back key steps back through the
 * web history before the activity's own back handling runs.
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
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import wendu.dsbridge.CompletionHandler;

/**
 * description 订单详情
 */
public class OrderDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The instance hash is appended so log lines from two open detail screens can be told apart.
     */
    private String TAG = "OrderDetailsActivity:  " + hashCode();

    private String h5Url;               //跳转界面
    private String h5Title;             //界面Title
    private Object h5JsonData;          //界面数据


    @Override
    protected void initListener() {
        //返回事件
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int viewId) {
    }

    @Override
    protected void initData() {
        super.initData();

        Intent transmitIntent = getIntent();
        String data = transmitIntent.getStringExtra("INTENT_H5_MESSAGE");
        // Only a non-empty message is parsed; the data kept here is what getDataAsyn later hands
        // to the page.
        if (IsNullOrEmpty.checkIsStringNotNull(data)) {
            H5ParseBean h5ParseBean = H5ParseUtil.parsing(data);
            h5JsonData = h5ParseBean.h5JsonData;
            h5Title = h5ParseBean.h5Title;
            h5Url = h5ParseBean.h5Url;
        }

        titleBar.setTitleContent(h5Title);
        // The parsed path is appended directly to the root, with no separator added here.
        String url = Constants.getDispatchH5UIUrl() + h5Url;
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    @Override
    public void openLink(Object interactiveData) {
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(interactiveData.toString());
        // Separate ifs compare the target name; only "carLevel" and "lineNavigation" open screens,
        // and any other name does nothing.
        if (h5ParseBean.h5Url.equals("carLevel")) {
            Intent intent = new Intent(this, CarLevelActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("lineNavigation")) {
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }
    }

    @Override
    public void closeWithCallback(Object interactiveData) {

    }

    @Override
    public void goBackMainPage(Object interactiveData) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        Object info;
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData.toString());
        // Data whose string form is empty is replaced by an empty-string payload; otherwise the
        // stored object is passed as is. The handler is completed exactly once either way.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            info = sendH5Model.sendH5(h5JsonData);
        } else {
            info = sendH5Model.sendH5("");
        }
        handler.complete(info);
    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void close(Object interactiveData) {
    }

    @Override
    public void sendToLog(Object interactiveData) {
        // Lets the page write to the native log under this screen's tag.
        LogUtil.i(TAG, ",sendToLog: " + interactiveData);
    }

    @Override
    public void sendNativeData(Object interactiveData) {

    }

    @Override
    public void setToken(Object interactiveData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history; at its first page the key falls
        // through to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
