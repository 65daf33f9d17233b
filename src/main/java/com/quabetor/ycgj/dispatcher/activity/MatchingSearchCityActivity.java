/*
 * Shows a city-search H5 page whose relative address and title come from the JSON string in the
 * launching intent. initData reads that JSON, hides the title bar behind a white status strip, and
 * loads the address through DispatchH5Url.baseUrl. When the page calls closeWithCallback, the
 * chosen city data is posted on EventBus, and both SelectCityActivity and this page close. The
 * back key first steps back through the WebView history and leaves the screen only when no history
 * is left.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSelectCityInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class MatchingSearchCityActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * Adding hashCode lets log lines from separate instances be told apart.
     */
    private String TAG = "MatchingSearchCityActivity:  " + hashCode();
    private String h5Url;
    private String h5Title;
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();
        setAndroidNativeLightStatusBar(true);
        // Must run before baseUrl below, because it fills h5Url.
        getOpenData();

        title_viewIsShow.setVisibility(View.VISIBLE);
        title_viewIsShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleBar.setVisibility(View.GONE);
        String url = DispatchH5Url.baseUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // If "url" is missing, the exception skips the "title" read as well, and both fields
            // stay null.
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View left) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while the page still has
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {
        // Posts the page's raw payload first. Then it closes SelectCityActivity from the app stack
        // and finishes this page, so both selection screens close together.
        EventBus.getDefault().post(new EventBusSelectCityInfoBean(data));
        AppStackManager.getAppStackManager().finishActivity(SelectCityActivity.class);
        finish();
    }

    @Override
    public void openLink(Object data) {

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object data) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // The page receives SendH5Model's wrapper around an empty string.
        handler.complete(sendH5Model.sendH5(""));
    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }
}
