/*
 * Shows one dispatch H5 page in the web view of BaseH5Activity. initData parses the intent extra,
 * puts the title on the bar, registers a DsBridge API object that calls back into this activity,
 * and then loads the page. The page pulls its data through getDataAsyn, which answers with the
 * parsed data run through SendH5Model. The other bridge calls are accepted and do nothing here.
 * The left title button closes the screen.
 */
package com.quabetor.ycgj.affairs.activity;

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

/**
 * 协议页面：PaymentActivity 中点击协议链接打开
 *
 * Reads title, relative url and data from the "INTENT_H5_MESSAGE" extra, as PaymentActivity's
 * getOpenData does, and shows that page of the dispatch H5 site.
 */
public class AgreementActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * Ends with hashCode so that log lines from two open instances can be told apart.
     */
    private String TAG = "AgreementActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    /**
     * Set once in initData and handed back to the page on every getDataAsyn call, typed as Object
     * just as H5ParseBean gives it.
     */
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        h5JsonData = h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);

        // The bridge object is registered before loadUrl so that it is already there when the page
        // script calls it; the empty namespace lets the page call the methods without a prefix.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        // h5Url is relative, and DispatchH5Url.baseUrl turns it into the full address of the page.
        webView.loadUrl(DispatchH5Url.baseUrl(h5Url));
    }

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
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // A new SendH5Model on each call; its result is completed back to the waiting JavaScript
        // call.
        handler.complete(sendH5Model.sendH5(h5JsonData));
    }

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }
}
