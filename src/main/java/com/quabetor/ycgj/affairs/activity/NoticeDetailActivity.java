/*
 * Displays a notice page in the web view, following the same flow as the message detail screen.
 * The INTENT_H5_MESSAGE extra is parsed into a title, a page path and page data. The title goes to
 * the title bar and the path is appended to the dispatch H5 base URL. The page data is returned
 * when the page calls getDataAsyn. Apart from the back button and getDataAsyn, every bridge
 * callback here is empty.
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

public class NoticeDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "NoticeDetailActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();

        String message = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(message);

        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        h5JsonData = h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);

        // The parsed path is appended directly to the base URL, so it must already be in the form
        // the base expects.
        String url = Constants.getDispatchH5UIUrl() + h5Url;

        BaseDsBridgeApi baseDsBridgeApi = new BaseDsBridgeApi(this, this);
        // The bridge is attached before loadUrl so it exists for the page's first calls; the empty
        // namespace exposes its methods without a prefix.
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

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // The page's request argument is only used for the log line; the reply is always built
        // from the intent's page data, or from an empty string when there is none.
        if (h5JsonData != null) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void openLink(Object msg) {

    }
}
