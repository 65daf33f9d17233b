/*
 * Shows a bidding details page and routes its link requests to native screens. initData reads url,
 * title and data from the intent's JSON message, sets the title, registers the bridge and loads
 * DispatchH5Url.getBiddingDetailsUrl of the url. openLink reparses each page message into
 * intentH5url and opens one of four screens, three of them with startActivityForResult. Two
 * EventBus handlers react to other screens: one reloads the page and the other closes this
 * activity. The back key walks the WebView history first.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusChangeBiddingRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class BiddingDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String h5Url;
    private String h5Title;
    /**
     * Raw "data" value from the intent; getDataAsyn sends its string form.
     */
    private Object h5JsonData;
    /**
     * Route key of the latest openLink message. parsing resets it on each call, and it is "" when
     * the message is empty or has no "url".
     */
    private String intentH5url;
    private String TAG = "BiddingDetailsActivity:  " + hashCode();

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String biddingDetailsUrl = DispatchH5Url.getBiddingDetailsUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(biddingDetailsUrl);
    }
    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the WebView has to be used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusChangeBiddingRefresh(EventBusChangeBiddingRefresh data) {
        webView.reload();
    }
    /**
     * 获取传过来的数据
     */
    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        // A null or empty message returns early and leaves url, title and data all null.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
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
            public void onLeftButtonClick(View v) {
                BiddingDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Receiving the list refresh event closes this details screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh data) {
        finish();
    }
    @Override
    public void openLink(Object msg) {
        // Sets intentH5url from the message; an empty message or one without "url" opens nothing.
        parsing(msg.toString());
        if (intentH5url.equals("atOnceBidding")) {
            Intent intent = new Intent(BiddingDetailsActivity.this, ImmediatelyBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            // atOnceBidding is opened without expecting a result, unlike the other three routes.
            startActivity(intent);
        }
        if (intentH5url.equals("changeBidding")) {
            Intent intent = new Intent(BiddingDetailsActivity.this, ChangeBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            // All three result-returning routes use request code 1, so a result cannot be told
            // apart by that code.
            startActivityForResult(intent,1);
        }
        if (intentH5url.equals("lineNavigation")) {
            Intent intent = new Intent(BiddingDetailsActivity.this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(intent,1);
        }
        if (intentH5url.equals("carLevel")) {
            Intent intent = new Intent(BiddingDetailsActivity.this, CarLevelActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(intent,1);
        }
    }
    private void parsing(String dataString){
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Reset first so a message that is empty or fails to parse can't reuse the previous key;
        // for example, after a changeBidding message, a broken one yields "" and opens nothing.
        intentH5url = "";

        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            intentH5url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> asyn) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);

        // Null data or empty text sends an empty string. Otherwise the data is serialized with
        // toString, so a JSON object reaches the page as text.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull( h5JsonData.toString())) {
            asyn.complete(sendH5Model.sendH5( h5JsonData.toString()));
        } else {
            asyn.complete(sendH5Model.sendH5( ""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> asyn) {

    }



    @Override
    public void sendToLog(Object log) {
        // The page's log messages end up in the native log under this instance's tag.
        LogUtil.i(TAG, ",sendToLog: " + log);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
