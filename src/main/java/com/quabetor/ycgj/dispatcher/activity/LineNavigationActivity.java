/*
 * Shows an online route-planning page built from the url, title and data fields of the
 * INTENT_H5_MESSAGE JSON extra. The page URL is computed once in initData and kept in a field, so
 * onResume can load it again. Both loads happen only while isLogin() is true. getDataAsyn hands
 * the parsed data back to the page, and the back key walks web history before the screen is left.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 在线路线规划界面
 */
public class LineNavigationActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "LineNavigationActivity:  " + this.hashCode();

    private String h5Url;
    private Object h5JsonData;
    private String h5Title;
    /**
     * Kept as a field rather than a local because onResume loads the same address again.
     */
    private String url;

    @Override
    protected void initData() {
        super.initData();
        //解析数据
        getOpenData();
        titleBar.setTitleContent(h5Title);
        url = DispatchH5Url.getLineNavigationUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        // Renders the web view through a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // When the user is not logged in, nothing is loaded here. onResume loads url later if
        // isLogin() is true by then.
        if (isLogin()){
            webView.loadUrl(url);
        }

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen loads the page from url again while
        // the user is logged in.
        if (isLogin()){
            webView.loadUrl(url);
        }
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: " + "dataString:   " + dataString);

        // Fields are filled in the order url, title, data. A missing key stops parsing at that
        // point and leaves the later fields null.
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
                finish();
            }
        });
    }

    @Override
    public void close(Object o) {

    }

    @Override
    public void closeWithCallback(Object o) {

    }

    @Override
    public void openLink(Object o) {

    }

    @Override
    public void sendToLog(Object o) {
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + o);
        // Non-empty data is cast to JSONObject and sent. A null field, or text that
        // checkIsStringNotNull rejects, sends sendH5("").
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            completionHandler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            completionHandler.complete(sendH5Model.sendH5(""));
        }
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
        // Back first navigates the web view's history and consumes the key. Only with no history
        // does super handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
