/*
 * Shows a waybill vehicle page in the activity's web view and answers the page's bridge calls.
 * initData reads the INTENT_H5_MESSAGE JSON into h5Url, h5Title and h5JsonData, sets the title,
 * builds the page address from h5Url and loads it with a BaseDsBridgeApi that routes page calls
 * back to this activity. The page pulls h5JsonData through getDataAsyn and asks for native screens
 * through openLink, which passes its payload on unchanged; close posts a type 1
 * EventBusTransportRefresh.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class WaybillCarDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The identity hash in the tag tells log lines from two open instances apart.
     */
    private String TAG = "WaybillCarDetailActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    private Object h5JsonData;
    private String itemH5Url;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after a screen started from openLink
        // returns.
        if (webView != null) {
            webView.reload();
        }
    }


    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        // The empty namespace lets the page call the bridge methods without a prefix, and the
        // object is added before loadUrl so it is there when the page starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }


    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            // Keys are read in the order url, title, data, and getString and get throw
            // JSONException on a missing key, which ends the block: for example, a payload without
            // "title" leaves h5Title and h5JsonData null, so getDataAsyn later answers with "".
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


    @Override
    public void close(Object msg) {
        // Type 1 is the refresh case: WaybillDetailActivity.onEventMainThread finishes only on
        // type 2 and otherwise calls the page's listRefresh. This activity itself stays open.
        EventBus.getDefault().post(new EventBusTransportRefresh(1));
    }

    @Override
    public void closeWithCallback(Object str) {

    }

    @Override
    public void setToken(Object param) {

    }

    @Override
    public void goBackMainPage(Object param) {

    }

    @Override
    public void openLink(Object data) {
        // itemH5Url is "" when parsing returns early or fails, so such a call opens nothing.
        parsing(data.toString());
        // The url values differ, so at most one screen starts, and the full payload goes on as
        // INTENT_H5_MESSAGE for the target to read in the same url/title/data shape.
        if (itemH5Url.equals("uploadLocation")) {
            Intent intent = new Intent(this, UploadLocationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("lineNavigation")) {
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("uploadHandSingleCar")) {
            Intent intent = new Intent(this, UploadHandSingleCarActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (itemH5Url.equals("lookHandSingleCar")) {
            Intent intent = new Intent(this, LookHandSingleCarActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
    }


    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Reset before parsing so that a url from an earlier openLink call cannot reopen a screen
        // when this payload has none.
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
    public void sendNativeData(Object param) {

    }

    @Override
    public void getDataAsyn(Object param, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // Opening data without a "data" object (missing, a string or an array) sends "".
        if (h5JsonData instanceof JSONObject) {
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object param, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendToLog(Object data) {
        LogUtil.i(TAG, ",sendToLog: " + data);
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page's own history first, and only at its first entry does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
