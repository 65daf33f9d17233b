/*
 * Hosts a web page and bridges it to native screens. initData first reads url, title and data from
 * the INTENT_H5_MESSAGE JSON extra, then sets the title bar, registers the bridge object and loads
 * the page built by DispatchH5Url.baseUrl. The page pulls the stored data back through
 * getDataAsyn, which adds a login flag to it. It asks for other screens through openLink, which
 * passes its raw message on unchanged as the next screen's extra. The page reloads on every
 * resume, and the activity closes when a bidding list refresh event arrives.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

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
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class CareFreeDetailsActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * Appending hashCode() keeps log lines from separate instances apart.
     */
    private String TAG = "CareFreeDetailsActivity:  " + hashCode();

    private JSONObject h5JsonData;
    private String itemH5Url;
    private String h5Title;
    private String h5Url;

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                // Removes any open AtOnceGeneralBiddingActivity from the app's activity stack as
                // well, so the title bar's back button closes both screens.
                AppStackManager.getAppStackManager().finishActivity(AtOnceGeneralBiddingActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.baseUrl(h5Url);
        // Registered under the empty namespace before loadUrl, so the bridge methods are in place
        // when the page's script starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        ll_noLogin.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    /**
     * 获取传递过来的信息
     */
    private void getOpenData() {
        // The extra must be a JSON object with string fields url and title. Fields are read in
        // order, so a missing url throws before title and data are read, and the catch leaves them
        // unset.
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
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
        // Hides the no-login view again and reloads, so the page is rebuilt each time the activity
        // returns to the foreground, for example after a screen started by openLink closes.
        webView.reload();
    }

    /**
     * 竞价列表刷新时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh event) {
        // Delivered on the main thread; any bidding list refresh event closes this page.
        finish();
    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void openLink(Object msg) {
        // Sets itemH5Url from the message; an empty message or one without "url" opens nothing.
        parsing(msg.toString());
        // The three names are distinct and matched case-sensitively, so at most one screen starts.
        // For example {"url":"lineNavigation"} starts LineNavigationActivity with request code 1
        // and passes it the whole message as its extra.
        if (itemH5Url.equals("atOnceGeneralBidding")) {
            Intent atOnceGeneralBidding = new Intent(this, AtOnceGeneralBiddingActivity.class);
            atOnceGeneralBidding.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(atOnceGeneralBidding);
        }
        if (itemH5Url.equals("lineNavigation")) {
            Intent lineNavigation = new Intent(this, LineNavigationActivity.class);
            lineNavigation.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(lineNavigation, 1);
        }
        if (itemH5Url.equals("carLevel")) {
            Intent carLeveForResult = new Intent(this, CarLevelActivity.class);
            carLeveForResult.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(carLeveForResult, 1);
        }

    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Cleared first, so a message that is empty, unparsable or lacks url cannot reuse the name
        // from an earlier openLink call.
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


    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // Without a "data" object from getOpenData the page gets "".
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            // The flag comes from the isLogin preference, which defaults to false. It is written
            // into h5JsonData itself as the string "1" or "0", so it stays in the stored object
            // and is overwritten on each call. For example, a logged-in user gets
            // {...,"isLogin":"1"}.
            if (SPUtil.instance().getBooleanKey("isLogin",false))
            {
                try {
                    h5JsonData. put("isLogin","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                try {
                    h5JsonData. put("isLogin","0");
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
}
