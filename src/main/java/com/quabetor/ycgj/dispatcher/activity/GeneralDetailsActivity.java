/*
 * Shows a detail web page and connects its DSBridge calls to native screens. The intent's JSON
 * extra supplies the page url, title and data object. getDataAsyn returns that data with an
 * "isLogin" flag taken from SPUtil. openLink reads the message's "url" key and starts the matching
 * activity, passing the whole message on. The page's "listRefresh" handler is called on every
 * resume and on EventBusChangeBiddingRefresh, and an EventBusBiddingListRefresh closes this
 * screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusChangeBiddingRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class GeneralDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * itemH5Url holds the routing key from the last openLink message and is reset by parsing on
     * each call.
     */
    private String h5Title, h5Url, itemH5Url;
    private JSONObject h5JsonData;
    private String TAG = "GeneralDetailsActivity:  " + hashCode();

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.baseUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        // The no-login view is hidden here and again in onResume.
        ll_noLogin.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // A missing "url" or "title" throws before "data" is read, which leaves h5JsonData
            // null.
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            // A missing or non-object "data" leaves h5JsonData null; getDataAsyn then sends "".
            h5JsonData = jsonObject.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ll_noLogin.setVisibility(View.GONE);
        // Runs on every resume, including the first. It asks the page to reload its list with a
        // single empty-string argument, and the return value is only logged.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, "listRefresh,onValue: " + retValue);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // The back button also finishes any AtOnceGeneralBiddingActivity in the app stack
                // before closing this screen.
                AppStackManager.getAppStackManager().finishActivity(AtOnceGeneralBiddingActivity.class);
                finish();
            }
        });
    }

    @Override
    public void goBackMainPage(Object msg) {
    }

    @Override
    public void sendNativeData(Object msg) {
    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            // The flag is written into the stored data object on each call, so a later call
            // overwrites it. For example, logging in between two calls changes "isLogin" from "0"
            // to "1".
            if (SPUtil.instance().getBooleanKey("isLogin", false)) {
                try {
                    h5JsonData.put("isLogin", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    h5JsonData.put("isLogin", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendToLog(Object msg) {
    }

    @Override
    public void openLink(Object msg) {
        // parsing sets itemH5Url to "" when the message has no "url", so nothing opens then.
        parsing(msg.toString());
        // The four keys are checked one by one. An unmatched key, including "", opens nothing.
        if (itemH5Url.equals("atOnceGeneralBidding")) {
            Intent atOnceGeneralBiddingIntent = new Intent(GeneralDetailsActivity.this, AtOnceGeneralBiddingActivity.class);
            // The whole message, not just its url, becomes the new screen's extra, so that screen
            // parses its own url, title and data from it.
            atOnceGeneralBiddingIntent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(atOnceGeneralBiddingIntent);
        }
        if (itemH5Url.equals("generalChangeBidding")) {
            Intent changeBiddingActivity = new Intent(GeneralDetailsActivity.this, GeneralChangeBiddingActivity.class);
            changeBiddingActivity.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(changeBiddingActivity);
        }
        if (itemH5Url.equals("lineNavigation")) {
            Intent lineNavigationIntent = new Intent(this, LineNavigationActivity.class);
            lineNavigationIntent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            // lineNavigation and carLevel are started for a result with request code 1. The other
            // two keys use plain startActivity.
            startActivityForResult(lineNavigationIntent, 1);
        }
        if (itemH5Url.equals("carLevel")) {
            Intent carLevelIntent = new Intent(this, CarLevelActivity.class);
            carLevelIntent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(carLevelIntent, 1);
        }
    }

    @Override
    protected void getViewOnClick(int id) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusChangeBiddingRefresh(EventBusChangeBiddingRefresh eventBusRefresh) {
        // Same refresh as in onResume, triggered when GeneralChangeBiddingActivity closes and
        // posts this event.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, "listRefresh,onValue: " + retValue);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh bidding) {
        finish();
    }

    @Override
    public void setToken(Object msg) {
    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Empty input returns early with itemH5Url "".
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
