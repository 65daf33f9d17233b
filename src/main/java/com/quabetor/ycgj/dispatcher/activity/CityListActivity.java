/*
 * Hosts an H5 page and opens the native screens it links to. getOpenData reads url, title and data
 * from the INTENT_H5_MESSAGE JSON, and initData then loads the page with the base bridge. When the
 * page calls openLink, parsing puts the link's url into itemH5Url. The values mapAddress and
 * searchCity start MapAddressActivity or SearchCityActivity and pass along the whole link message.
 * The back key steps through web history first.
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

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 画面数据名称:  取单城市列表页
 */

public class CityListActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "CarListActivity:  " + hashCode();

    private String h5Title;
    private String h5Url;
    private Object h5JsonData;

    /**
     * Target name from the latest openLink call; parsing resets it on every call.
     */
    private String itemH5Url;


    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String newUrl = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);

        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(newUrl);
    }

    private void getOpenData() {
        //接收数据
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            // Keys are read in the order url, title, data, and a missing key throws and leaves the
            // later fields null.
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
    public void close(Object arg) {

    }

    @Override
    public void closeWithCallback(Object arg) {

    }

    @Override
    public void getDataAsyn(Object arg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // String.valueOf turns a null h5JsonData into the text "null" instead of throwing. The
        // object is passed on without a cast, so data of any JSON type reaches sendH5.
        if (IsNullOrEmpty.checkIsStringNotNull(String.valueOf(h5JsonData))) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object arg, CompletionHandler<Object> handler) {

    }

    @Override
    public void openLink(Object arg) {
        //解析url
        parsing(arg.toString());
        // Example: the arg {"url":"searchCity","title":"..."} opens SearchCityActivity, which gets
        // the same string as its INTENT_H5_MESSAGE; any other url value opens nothing.
        if ("mapAddress".equals(itemH5Url)) {
            Intent intent = new Intent(this, MapAddressActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", arg.toString());
            startActivity(intent);
        }
        if ("searchCity".equals(itemH5Url)) {
            Intent intent = new Intent(this, SearchCityActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", arg.toString());
            startActivity(intent);
        }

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

    private void parsing(String dataString) {
        //接收数据
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // A blank or unparsable argument leaves itemH5Url empty, so no screen opens.
        itemH5Url = "";
        // Resetting first also keeps the previous link's target from carrying over into this call.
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
