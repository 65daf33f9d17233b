/*
 * Shows a city search page in a web view, opened with a JSON message that carries "url", "title"
 * and "data". initData reads that message, replaces the title bar with a white strip, registers
 * the bridge object and loads the bidding H5 URL for the path. Each openLink request carries its
 * own JSON, of which only the "url" field is read; "mapAddress" opens the map address screen with
 * the raw message. getDataAsyn returns the launch data to the page on request, and the back key
 * first walks back through the web history.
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
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * description 搜索城市界面
 */
public class SearchCityActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The hash suffix separates log lines from several instances of this screen.
     */
    private String TAG = "SearchCityActivity:  " + hashCode();

    private String h5Url;               //跳转界面
    private String h5Title;             //界面Title
    private Object h5JsonData;          //传递过来的数据
    /**
     * Overwritten on every openLink call, so it holds only the most recent item's target.
     */
    private String itemH5Url;           //每一条记录的界面

    @Override
    protected void initData() {
        super.initData();
        setAndroidNativeLightStatusBar(true);
        getOpenData();
        title_viewIsShow.setVisibility(View.VISIBLE);
        title_viewIsShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleBar.setVisibility(View.GONE);
        // Relies on getOpenData having set h5Url just above.
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        JSONObject mainJson = null;
        try {
            // getString and get throw on a missing key, so reading stops there; the printed stack
            // trace is the only sign and the fields after it stay unset.
            mainJson = new JSONObject(dataString);
            h5Url = mainJson.getString("url");
            h5Title = mainJson.getString("title");
            h5JsonData = mainJson.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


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
    public void closeWithCallback(Object interactiveData) {

    }

    @Override
    public void openLink(Object interactiveData) {
        parsing(interactiveData.toString());
        // Only "mapAddress" is handled; any other target does nothing.
        if (itemH5Url.equals("mapAddress")) {
            //跳转地图地址界面
            Intent intent = new Intent(this, MapAddressActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }

    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Empty input is skipped, so itemH5Url keeps the value from the previous call.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }

        JSONObject mainJson = null;
        try {
            mainJson = new JSONObject(dataString);
            itemH5Url = mainJson.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        Object info;
        // An empty string form of the data yields an empty-string payload; otherwise the stored
        // object is sent as a JSONObject, and the handler is completed once.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            info = sendH5Model.sendH5((JSONObject) h5JsonData);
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
    public void goBackMainPage(Object msg) {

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
