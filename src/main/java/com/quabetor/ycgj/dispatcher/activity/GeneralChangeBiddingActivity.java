/*
 * Hosts a web page in a WebView and exposes native callbacks to it through a DSBridge object. The
 * page url, title and data come from a JSON extra in the launching intent. The page can fetch that
 * data through getDataAsyn. It can close the screen through close, which also posts
 * EventBusChangeBiddingRefresh so a listening screen can refresh its list. The back key walks the
 * web history before leaving the activity.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusChangeBiddingRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class GeneralChangeBiddingActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    private String h5Title, h5Url;
    /**
     * Kept as a plain Object because "data" may hold any JSON type.
     */
    private Object h5JsonData;
    private String TAG = "GeneralChangeBiddingActivity:  " + hashCode();

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        // The url is built from the extra's relative "url" through DispatchH5Url before loading.
        String url = DispatchH5Url.baseUrl(h5Url);
        // The bridge object is registered under the empty namespace before loadUrl, so the page
        // can call it as soon as it loads.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getString throws on a missing key, and that skips the later reads. For example, no
            // "url" leaves the title and data null as well.
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            // "data" is kept as an Object because getDataAsyn tests its type before casting it to
            // JSONObject.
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
        // GeneralDetailsActivity listens for this event and calls the page's listRefresh handler.
        finish();
        EventBus.getDefault().post(new EventBusChangeBiddingRefresh());
    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // A missing or non-object "data" sends "".
        if (h5JsonData instanceof JSONObject) {
            // The page receives whatever SendH5Model builds from the stored data object.
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {
    }

    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    public void openLink(Object msg) {
    }

    @Override
    protected void getViewOnClick(int id) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous web page while one exists. Only at the first page does the
            // key fall through and close the activity.
            if (webView.canGoBack()) {
                webView.goBack(); //goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setToken(Object msg) {

    }
}
