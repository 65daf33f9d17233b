/*
 * Hosts a web order list and routes the page's bridge calls to native screens. initData registers
 * a bridge object built on this activity and loads the list once. onResume repeats the guarded
 * load and, while logged in, asks the page to refresh through its "listRefresh" handler. Because
 * isLoad only ever grows, the list URL is loaded at most once per activity, so a user who logs in
 * later gets the page on a following resume. openLink parses the page's message and starts one of
 * three native screens, forwarding the raw message under "INTENT_H5_MESSAGE".
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * Description:          完单
 */
public class OrderCompleteActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private static final String TAG = "OrderCompleteActivity";
    /**
     * Counts list loads; webViewLoad only loads while it is 0, so it works as a once-only flag.
     */
    private int isLoad = 0;

    @Override
    protected void initListener() {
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
        titleBar.setTitleContent("无忧订单");
        // Registered before loadUrl so the page's bridge calls can be answered as soon as its
        // script runs.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webViewLoad();
    }

    private void webViewLoad() {
        // Both conditions gate the load. Example: logged out at initData leaves isLoad at 0; after
        // logging in and returning, onResume loads the list and sets isLoad to 1, and later
        // resumes skip it.
        if (isLogin() && isLoad == 0) {
            webView.loadUrl(DispatchH5Url.baseUrl("carefreeOrderList"));
            isLoad++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a login that happened while this screen was away; the isLoad check keeps an
        // already loaded page from loading again.
        webViewLoad();
        if (isLogin()) {
            //手动刷新
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    public void openLink(Object interactiveData) {
        // Each if compares the parsed target name, so at most one branch matches a given name and
        // names other than these three start nothing.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(interactiveData.toString());

        //无忧上传定位入口
        if (h5ParseBean.h5Url.equals("carefreeuploadLoc")) {
            Intent intent = new Intent(OrderCompleteActivity.this, CarefreeUploadLocActivity.class);
            // The raw message string is forwarded unchanged rather than the parsed bean.
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }
        //无忧订单详情
        if (h5ParseBean.h5Url.equals("carefreeOrderDetail")) {
            Intent intent = new Intent(OrderCompleteActivity.this, CarefreeOrderDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }
        //车辆信息(填写信息)
        if (h5ParseBean.h5Url.equals("carefreeOrderCarList")) {
            Intent intent = new Intent(OrderCompleteActivity.this, CarefreeOrderCarListActivity.class);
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
        // This screen has no launch data, so every data request from the page is answered with a
        // payload built from an empty string.
        handler.complete(sendH5Model.sendH5(""));
    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void close(Object interactiveData) {

    }

    @Override
    public void sendToLog(Object interactiveData) {

    }

    @Override
    public void sendNativeData(Object interactiveData) {

    }

    @Override
    public void setToken(Object interactiveData) {

    }
}
