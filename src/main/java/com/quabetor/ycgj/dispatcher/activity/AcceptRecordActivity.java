/*
 * Hosts the quote-record web page in a WebView and connects its bridge calls to native screens.
 * initData reads a JSON string extra into the url, title and data fields, sets the title bar,
 * builds the page address from the url field, registers the bridge object and loads the page. When
 * the page calls openLink with its own JSON, that JSON is parsed into the same shared fields, and
 * its "url" value decides which screen opens. A bidding-change event on the main thread asks the
 * page to refresh its list. The back key moves through web history before leaving the screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusChangeBiddingRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusOrderCompletePageSwitch;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

@Route(path = "/componentDispatcher/AcceptRecordActivity")
public class AcceptRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * Appending hashCode lets log lines from separate instances of this screen be told apart.
     */
    private String TAG = "AcceptRecordActivity:  " + hashCode();
    /**
     * Default title. It stays in place when the extra is empty, or when parsing stops at a missing
     * "url" before the title is read.
     */
    private String h5Title = "管家订单报价记录";
    private String h5Url;
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Must run before the title and address are used. With a null or empty extra, h5Url stays
        // null and is passed to getAcceptRecordUrl as null.
        getOpenData(dataString);
        titleBar.setTitleContent(h5Title);
        String loadUrl = DispatchH5Url.getAcceptRecordUrl(h5Url);
        // The bridge object is registered under the empty namespace before loadUrl, so it is in
        // place when the page starts.
        webView.addJavascriptObject(new AcceptRecordDsBridgeApi(this, this), "");
        webView.loadUrl(loadUrl);
    }


    /**
     * 解析数据
     */
    private void getOpenData(String string) {
        // Null or empty input returns at once, leaving all three fields as they were.
        if (IsNullOrEmpty.checkIsStringIsNull(string)) {
            return;
        }
        // Fields are read in the order url, title, data, and a missing key throws at that point.
        // For example, {"url":"x"} sets h5Url to "x", then fails on "title", so the title and data
        // keep their previous values.
        try {
            JSONObject object = new JSONObject(string);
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


    /**
     * 报价变更，刷新列表
     *
     * @param data eventBus接受对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusChangeBiddingRefresh(EventBusChangeBiddingRefresh data) {
        // Calls the page handler biddingListRefresh with a single empty-string argument. The
        // page's return value is only logged.
        webView.callHandler("biddingListRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    public void openLink(Object data) {
        // This parse overwrites the fields that initData filled, so after it h5Url, h5Title and
        // h5JsonData describe the link, not the page this screen opened with.
        getOpenData(data.toString());
        // The two checks are independent. A url that matches neither value starts nothing. The
        // full JSON string is forwarded unchanged under the same extra key that this screen reads.
        if (h5Url.equals("changeBidding")) {
            //改价页
            Intent intent = new Intent(this, ChangeBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            // Both targets are started with request code 1, so the code alone does not tell which
            // screen returned.
            startActivityForResult(intent, 1);
        }
        if (h5Url.equals("biddingDetails")) {
            //管家订单详情
            Intent intent = new Intent(this, BiddingDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivityForResult(intent, 1);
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
    protected void getViewOnClick(int v) {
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

    /**
     * related-dsbridge
     */
    private class AcceptRecordDsBridgeApi extends BaseDsBridgeApi {

        /**
         * The activity is passed both as the context and as the handler interface, so base bridge
         * calls from the page reach the overrides in this class.
         */
        public AcceptRecordDsBridgeApi(Activity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }


        /**
         * 跳转待接致页面
         *
         * @param obj js传过来的数据
         */
        @Override
        @JavascriptInterface
        public void gotoOrderPutCarList(Object obj) {
            //跳转待接致
            AcceptRecordActivity.this.startActivity(OrderCompleteHouseActivity.class);
            //通知待接致列表切换页面
            EventBus.getDefault().post(new EventBusOrderCompletePageSwitch(1));

        }

    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }


    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {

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
