/*
 * Hosts an H5 page and reports a successful save from it to the rest of the app. getOpenData reads
 * url, title and data from the INTENT_H5_MESSAGE JSON before initData builds the page URL and
 * registers a bridge that adds saveBiddingInfoSuccess. When the page calls that method, the screen
 * finishes and an EventBusChangeBiddingRefresh event is posted for subscribers. The page's close
 * calls do nothing, and the back key steps through web history before it leaves the screen.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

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

/**
 * 画面数据名称:  调价&调期&取消
 */

public class ChangeBiddingActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "ChangeBiddingActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;


    @Override
    protected void initData() {
        super.initData();
        // Must run first, because it fills h5Title and h5Url, which the next two lines use.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String newUrl = DispatchH5Url.getChangeBiddingUrl(h5Url);

        webView.addJavascriptObject(new ChangeBiddingBaseDsBridgeApi(this, this), "");
        webView.loadUrl(newUrl);
    }

    private void getOpenData() {
        //接收数据
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Keys are read in the order url, title, data, and a missing key throws and leaves the
        // later fields null. Example: {"url":"x","data":{}} sets h5Url but leaves h5Title and
        // h5JsonData null.
        try {
            JSONObject jsonObject = new JSONObject(dataString);

            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ChangeBiddingBaseDsBridgeApi extends BaseDsBridgeApi {

        public ChangeBiddingBaseDsBridgeApi(Activity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }

        @JavascriptInterface
        public void saveBiddingInfoSuccess(Object arg) {
            LogUtil.i(TAG, ",saveBiddingInfoSuccess: ");
            // finish only schedules the close, so the event below is still posted after it.
            finish();
            EventBus.getDefault().post(new EventBusChangeBiddingRefresh());
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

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
     * Empty on this screen: it closes through saveBiddingInfoSuccess, the back key or the title
     * button.
     */
    @Override
    public void close(Object arg) {

    }

    @Override
    public void closeWithCallback(Object arg) {

    }

    @Override
    public void getDataAsyn(Object arg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + arg);
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            // The cast needs the data to be a JSON object, and h5JsonData is non-null only when
            // getOpenData read the data key.
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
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
        LogUtil.i(TAG, ",sendToLog: " + arg);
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
