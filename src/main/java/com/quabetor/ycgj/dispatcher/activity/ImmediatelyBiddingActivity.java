/*
 * Hosts the smart bidding page. It reads url, title and data from the INTENT_H5_MESSAGE JSON
 * extra, sets the title bar, loads the page at the address derived from url, and serves the stored
 * data back to the page in getDataAsyn. It registers its own bridge subclass, which adds
 * saveBiddingInfoSuccess. When the page reports a saved bid, the screen finishes and posts
 * EventBusBiddingListRefresh so that list subscribers can refresh. Back presses walk web history
 * before the screen is left.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.baseframework.base.BaseFrameworkActivity;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 智能竞价界面
 */
public class ImmediatelyBiddingActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "ImmediatelyBiddingActivity:  " + this.hashCode();

    private String h5Url;
    /**
     * Typed as Object because org.json's get returns the raw value stored under "data".
     */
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
        // Uses the subclass rather than BaseDsBridgeApi, so the page can also call
        // saveBiddingInfoSuccess. The empty namespace means the page needs no prefix.
        webView.addJavascriptObject(new ImmediatelyBiddingBaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: " + "dataString:   " + dataString);

        // An empty or null extra returns before parsing, which leaves all three fields null for
        // the remaining steps in initData.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }

        try {
            JSONObject objectData = new JSONObject(dataString);
            //界面 URL
            h5Url = objectData.getString("url");
            // If "url" parses but "title" is missing, the exception skips the rest, so h5Title and
            // h5JsonData stay null.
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
    public void openLink(Object o) {

    }

    @Override
    public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + o);
        // With {"data":{"id":1}} the text is non-empty, and the object is cast and passed to
        // sendH5. A null field, or data whose text checkIsStringNotNull rejects, sends sendH5("")
        // instead. Either way the handler completes exactly once.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            completionHandler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            completionHandler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void closeWithCallback(Object o) {

    }

    @Override
    public void sendNativeData(Object o) {
        
    }

    @Override
    public void sendToLog(Object o) {
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void getNativeCache(Object o, CompletionHandler<Object> completionHandler) {
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Consumes the back press while the web view has history. Otherwise it falls through
            // to super, which leaves the screen.
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBackMainPage(Object o) {

    }

    /**
     * Declared as an inner class so its bridge method can call this activity's finish() and use
     * TAG.
     */
    private class ImmediatelyBiddingBaseDsBridgeApi extends BaseDsBridgeApi {

        public ImmediatelyBiddingBaseDsBridgeApi(BaseFrameworkActivity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }

        /**
         * The annotation makes the method callable from the page's script. The message argument is
         * not read.
         */
        @JavascriptInterface
        public void saveBiddingInfoSuccess(Object message) {
            LogUtil.i(TAG, ",saveBiddingInfoSuccess: ");
            //关闭竞价 界面，刷新列表
            finish();
            // finish() only schedules the close, so this post still runs in the same call.
            // Subscribers receive an EventBusBiddingListRefresh that carries no payload.
            EventBus.getDefault().post(new EventBusBiddingListRefresh());
        }

    }
}
