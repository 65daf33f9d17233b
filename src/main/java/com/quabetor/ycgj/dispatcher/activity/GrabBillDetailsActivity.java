/*
 * Shows a grab-order page whose address, title and data come from a JSON string in the
 * INTENT_H5_MESSAGE extra. initData must parse that extra first, because both the title and the
 * page URL built by DispatchH5Url.getImmediatelyBiddingUrl depend on the fields it fills. The
 * bridge object is registered before the page is loaded. The back key walks back through web
 * history before it leaves the screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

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

/**
 * 立即抢单
 */

public class GrabBillDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "GrabBillDetailsActivity:  " + this.hashCode();
    private String h5Url;
    private Object h5JsonData;
    private String h5Title;

    @Override
    protected void initData() {
        super.initData();
        //解析数据
        getOpenData();
        titleBar.setTitleContent(h5Title);
        //竞价界面
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * Fills h5Url, h5Title and h5JsonData in that order. getString throws when a key is missing,
     * so with {"url":"x"} only h5Url is set, and the other two stay null after the catch prints
     * the trace.
     */
    private void getOpenData() {
        //竞价参数
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: " + "dataString:   " + dataString);
        try {
            JSONObject objectData = new JSONObject(dataString);
            //界面 URL
            h5Url = objectData.getString("url");
            h5Title = objectData.getString("title");
            h5JsonData = objectData.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // The left title button closes the screen at once, while the back key first walks
                // web history.
                finish();
            }
        });
    }

    @Override
    public void close(Object o) {
        
    }

    @Override
    public void openLink(Object o) {
        
    }

    @Override
    public void sendToLog(Object o) {
        // Only writes the message to the log under this instance's tag.
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
        
    }

    @Override
    public void closeWithCallback(Object o) {

    }

    @Override
    public void sendNativeData(Object o) {
        
    }

    @Override
    public void getNativeCache(Object o, CompletionHandler<Object> completionHandler) {
        
    }

    @Override
    public void goBackMainPage(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first goes to the previous page in the web view and is consumed by
        // returning true. Only when there is no web history does it reach the default handling in
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
