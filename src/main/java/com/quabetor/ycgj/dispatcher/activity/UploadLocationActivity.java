/*
 * Hosts the location-upload H5 page in the base web view. The JSON extra "INTENT_H5_MESSAGE"
 * supplies the url, title and data, and the page is loaded with a DsBridge object registered. The
 * page pulls the stored data through getDataAsyn. It opens the city list through openLink, which
 * starts CityListActivity with the same message. Address info arriving on the EventBus is pushed
 * back into the page through its "nativeSendToH5" handler.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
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
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusAddressInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * Description: 上传位置H5页面
 */

public class UploadLocationActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String h5Url;

    /**
     * Holds the "url" of the most recent openLink payload. parsing resets it to "" before each
     * parse.
     */
    private String itemH5Url;
    private String h5Title;
    /**
     * Raw "data" value from the opening message, of any JSON type. getDataAsyn forwards it only
     * when it is a JSONObject.
     */
    private Object h5JsonData;
    private String TAG = "UploadLocationActivity:  " + this.hashCode();

    @Override
    protected void initData() {
        super.initData();
        // Must run before the title and URL are used, because it fills h5Title and h5Url. If
        // parsing fails, both stay null.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        // The bridge is registered under an empty namespace before loadUrl, so the page's calls
        // can reach this activity's interface methods from the first load.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getString and get throw JSONException on a missing key, and the catch stops at that
            // point. For example, a message without "title" leaves h5Url set but h5Title and
            // h5JsonData null.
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

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * Runs on the main thread because callHandler touches the web view. The page's return value is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusAddressInfoBean addressInfoBean) {
        webView.callHandler("nativeSendToH5", new Object[]{addressInfoBean.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }
    @Override
    public void openLink(Object o) {
        // parsing refreshes itemH5Url from this payload. Only the value "cityList" starts a
        // screen, and it receives the whole payload unchanged. Any other value is ignored.
        parsing(o.toString());
        if ("cityList".equals(itemH5Url)){
            Intent intent = new Intent(UploadLocationActivity.this,CityListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", o.toString());
            startActivity(intent);
        }
    }
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Cleared first so that an empty or unparsable payload can never reuse the url of an
        // earlier call.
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
    public void sendNativeData(Object o) {

    }

    @Override
    public void close(Object o) {

    }

    @Override
    public void closeWithCallback(Object o) {

    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void sendToLog(Object o) {
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void goBackMainPage(Object o) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // A JSON object is sent as is. Null, a string, an array or any other value sends ""
        // instead.
        if (h5JsonData instanceof JSONObject) {
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object o, CompletionHandler<Object> handler) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history and only falls through to the default behaviour
        // when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
