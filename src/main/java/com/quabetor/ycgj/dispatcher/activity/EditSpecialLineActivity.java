/*
 * Shows an H5 page for editing a special line in the base DSBridge web view. The intent's JSON
 * extra supplies the URL, title and data, a bridge object forwards page calls here, and the page
 * fetches the data through getDataAsyn. When the page's openLink payload names the "selectCity"
 * target, SelectCityActivity starts with that same payload. An EventBusSelectCityInfoBean event
 * received here is passed into the page through the nativeSendToH5 handler.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSelectCityInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 编辑专线
 */
public class EditSpecialLineActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "EditSpecialLineActivity:  " + hashCode();
    private String h5Title, h5Url;
    private Object h5JsonData;
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String urlDispatch = DispatchH5Url.editSpecialLineUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(urlDispatch);
    }

    /**
     * Reads url, then title, then data. A missing key stops the reading there and leaves the later
     * fields null.
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject mObject = new JSONObject(dataString);
            h5Url = mObject.getString("url");
            h5Title = mObject.getString("title");
            h5JsonData = mObject.get("data");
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
     * Runs on the main thread so the web view is called from the UI thread. The page's return
     * value is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusSelectCityInfoBean event) {
        webView.callHandler("nativeSendToH5", new Object[]{event.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void sendNativeData(Object args) {

    }

    @Override
    public void sendToLog(Object args) {

    }

    @Override
    public void openLink(Object args) {
        // itemH5Url is set again on every call, so an earlier target is never reused.
        parsing(args.toString());
        if ("selectCity".equals(itemH5Url)) {
            Intent mIntent = new Intent(EditSpecialLineActivity.this, SelectCityActivity.class);
            // The whole openLink payload is passed on under INTENT_H5_MESSAGE, the same key this
            // class reads in getOpenData.
            mIntent.putExtra("INTENT_H5_MESSAGE", args.toString());
            startActivity(mIntent);
        }
    }

    @Override
    public void close(Object args) {
    }

    @Override
    public void closeWithCallback(Object args) {
    }

    @Override
    public void goBackMainPage(Object args) {

    }

    @Override
    public void setToken(Object args) {
    }

    @Override
    public void getNativeCache(Object args, CompletionHandler<Object> handler) {

    }

    @Override
    public void getDataAsyn(Object args, CompletionHandler<Object> handler) {
        SendH5Model mSendH5Model = new SendH5Model();
        // String.valueOf does not fail on a null field. The data object is passed on without a
        // cast, whatever its JSON type.
        if (IsNullOrEmpty.checkIsStringNotNull(String.valueOf(h5JsonData))) {
            handler.complete(mSendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(mSendH5Model.sendH5(""));
        }
    }

    /**
     * Takes only the url key from an openLink payload. For example, {"url":"selectCity"} sets
     * itemH5Url to "selectCity". If IsNullOrEmpty reports the input as null, or the JSON cannot be
     * parsed, itemH5Url stays empty and openLink starts no screen.
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject mObject = new JSONObject(dataString);
            itemH5Url = mObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
