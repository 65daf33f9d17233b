/*
 * Opens the driver search web page and passes the page's result on to an earlier screen. The
 * launch extra "INTENT_H5_MESSAGE" is parsed as JSON for its "url", which becomes the page
 * address. The bridge is then registered and the page loaded. When the page calls
 * closeWithCallback, this screen and SelectDriverActivity are both asked to close and the message
 * is posted as EventBusSelectDriverShow. All other bridge methods are empty.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quabetor.ycgj.affairs.base.BaseActivity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectDriverShow;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.ProgressWebView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class SearchDriverActivity extends BaseActivity implements
        BaseDsBridgeApiInterface {
    /**
     * Includes hashCode so each instance logs under its own tag.
     */
    private String TAG = "SearchDriverActivity:  " + hashCode();
    private String h5Url;
    private ProgressWebView webView;
    private TextView tv_loading;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_driver;
    }

    @Override
    protected void initView() {
        webView = findViewById(com.quabetor.ycgj.affairs.R.id.wv);
        tv_loading = findViewById(com.quabetor.ycgj.affairs.R.id.tv_loading);
    }

    @Override
    protected void initData() {
        webView.setLoadingView(tv_loading);
        // Runs first because the address below is built from the h5Url it sets.
        getOpenData();
        String URL = DispatchH5Url.getSearchDriverUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(URL);
    }

    @Override
    protected void initListener() {

    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            // If the extra is not JSON or lacks "url", the exception is printed and h5Url stays
            // null.
            JSONObject sObj = new JSONObject(dataString);
            h5Url = sObj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void close(Object msg) {

    }

    // webview关闭
    @Override
    public void closeWithCallback(Object msg) {
        finish();
        // Both close requests are made before the post; msg reaches subscribers unchanged, wrapped
        // in EventBusSelectDriverShow.
        AppStackManager.getAppStackManager().finishActivity(SelectDriverActivity.class);
        EventBus.getDefault().post(new EventBusSelectDriverShow(msg));
    }


    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, a back press goes back one page; otherwise the default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
