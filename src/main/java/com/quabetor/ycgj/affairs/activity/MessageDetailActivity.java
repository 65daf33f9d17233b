/*
 * Displays a single message page in the web view. initData parses the INTENT_H5_MESSAGE extra with
 * H5ParseUtil, sets the title and registers the bridge. It then loads the dispatch H5 base URL
 * followed by the parsed path. Only the left title-bar button, which closes the screen, and
 * getDataAsyn, which returns the parsed page data to the page, do anything; the other bridge
 * callbacks are empty. MessageCenterChildActivity opens this screen with the raw message its page
 * sent.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import wendu.dsbridge.CompletionHandler;

public class MessageDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "MessageDetailActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();
        // Holds whatever string the caller put under INTENT_H5_MESSAGE; from openLink in
        // MessageCenterChildActivity it is the page's raw message.
        String message = getIntent().getStringExtra("INTENT_H5_MESSAGE");

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(message);

        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        h5JsonData = h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);

        String url = Constants.getDispatchH5UIUrl() + h5Url;

        BaseDsBridgeApi baseDsBridgeApi = new BaseDsBridgeApi(this, this);
        // Registered before the page loads so the page can call getDataAsyn as soon as its scripts
        // run.
        webView.addJavascriptObject(baseDsBridgeApi, "");
        webView.loadUrl(url);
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
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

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

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // Returns the parsed page data through SendH5Model, or an empty string when the message
        // carried none, so the page always gets a completion.
        if (h5JsonData != null) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }
}
