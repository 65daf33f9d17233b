/*
 * Hosts the web page for submitting a quote immediately. initData parses the JSON extra, builds
 * the page address with baseUrl and registers the base bridge. It loads the page only when the
 * user is logged in. onResume loads the same address again each time the screen returns while
 * logged in. close finishes the screen and then posts a bidding-list refresh. openLink routes
 * either to the member center or to a freshly opened details screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.MemberCenterActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 立即报价
 */
@Route(path = "/componentDispatcher/AtOnceGeneralBiddingActivity")
public class AtOnceGeneralBiddingActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "AtOnceGeneralBiddingActivity:  " + hashCode();
    private String h5Url;
    private Object h5JsonData;
    private String itemH5Url;
    private String h5Title;
    /**
     * Kept in a field so onResume can load the same address again.
     */
    private String url;

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        url = DispatchH5Url.baseUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        // When not logged in, nothing is loaded here. The onResume check gives another chance to
        // load once login succeeds.
        if(isLogin()){
            webView.loadUrl(url);
        }

    }

    /**
     * 已登录时重新加载页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading replaces the current page, so any state inside the page is lost each time the
        // screen comes back to the front.
        if(isLogin()){
            webView.loadUrl(url);
        }
    }


    /**
     * 解析数据
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // With an empty extra all fields stay null, so baseUrl receives a null h5Url.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(dataString);
            h5Url = object.getString("url");
            h5Title = object.getString("title");
            h5JsonData = object.get("data");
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
    protected void getViewOnClick(int v) {

    }

    @Override
    public void close(Object data) {
        // finish does not stop this method, so the refresh event is still posted after it.
        finish();
        EventBus.getDefault().post(new EventBusBiddingListRefresh());
    }

    @Override
    public void openLink(Object data) {
        // Only itemH5Url is written, so h5JsonData keeps the data this screen was opened with.
        parsing(data.toString());
        // The two route checks are independent, and the full JSON string is forwarded unchanged.
        if (itemH5Url.equals("openVip")) {

            //开通会员
            Intent intent = new Intent(this, MemberCenterActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("generalDetails")) {

            //管家详情
            AppStackManager.getAppStackManager().finishActivity(GeneralDetailsActivity.class);
            Intent intent = new Intent(this, GeneralDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

    }

    /**
     * 解析h5传递进来的数据
     *
     * @param data string数据
     */
    private void parsing(String data) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + data);
        // Null or empty input leaves itemH5Url at its previous value.
        if (IsNullOrEmpty.checkIsStringIsNull(data)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(data);
            itemH5Url = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }

    @Override
    public void goBackMainPage(Object data) {

    }


    @Override
    public void sendNativeData(Object data) {

    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + data);
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            JSONObject jsonObject = (JSONObject) h5JsonData;
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            // The empty fallback still completes the handler, so the page's request gets an
            // answer.
            handler.complete(sendH5Model.sendH5(""));
        }
    }


    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {     //监听手机返回按键是否点击事件
        // The key is consumed only while the web view has history to go back to. Otherwise the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
