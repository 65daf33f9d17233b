/*
 * Hosts an H5 page opened with url, title and data from the INTENT_H5_MESSAGE JSON, and returns
 * that data when the page asks for it. When the page calls close, an EventBusPutCarRefresh event
 * is posted for subscribers while this screen stays open. The title bar's left button finishes the
 * screen, and the back key steps through web history before it leaves.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 画面数据名称:  完善车架号
 */

public class CompleteVinActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "CompleteVinActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;


    /**
     * getOpenData must run first, because it fills h5Title and h5Url for the title bar and the
     * page URL.
     */
    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String newUrl = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);

        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(newUrl);
    }

    private void getOpenData() {
        //接收数据
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   "+dataString);
        // Keys are read in the order url, title, data. Example: {"url":"x"} sets h5Url, then
        // throws on title, so h5Title and h5JsonData stay null.
        try {
            JSONObject jsonObject = new JSONObject(dataString);

            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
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

    /**
     * Does not finish: the page's close only sends the refresh event, and the screen stays open
     * until the back key or the title button.
     */
    @Override
    public void close(Object arg) {
        //更新填车列表
        EventBus.getDefault().post(new EventBusPutCarRefresh());
    }

    @Override
    public void closeWithCallback(Object arg) {

    }

    @Override
    public void getDataAsyn(Object arg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + arg);
        // The null check covers a message that failed to parse or lacked a key, in which case the
        // page gets an empty string.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        }else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object arg, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object arg) {

    }

    @Override
    public void sendNativeData(Object arg) {

    }

    @Override
    public void goBackMainPage(Object arg) {

    }

    @Override
    public void sendToLog(Object arg) {
        LogUtil.i(TAG, ",sendToLog: "+arg);
    }

    @Override
    public void setToken(Object arg) {

    }

    // 捕获返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only on its first page does the key fall through
        // to default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回上一页面
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
