/*
 * Shows an H5 list page in the WebView, with its address and title taken from the JSON opening
 * message, and answers the page's bridge calls. initData parses the message, then registers a
 * BaseDsBridgeApi that forwards to this activity, and only then loads the page. When the page
 * calls openLink with url "uploadHandSingleCar", it opens UploadHandSingleCarActivity with that
 * same message. On every return to the foreground after the first, onStart calls the page's
 * "listRefresh" handler so the list reloads.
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
import wendu.dsbridge.OnReturnValue;

public class UploadHandCarListActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    private String TAG = "UploadHandCarListActivity:  " + this.hashCode();

    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    /**
     * Skips the refresh on the first onStart, while the page is still loading from initData.
     */
    private boolean isFirst=true;

    @Override
    protected void onStart() {
        super.onStart();
        if(isFirst){
            isFirst=false;
        }else {
            // Passes one empty-string argument; the page's answer is only logged.
            webView.callHandler("listRefresh",new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG,"listRefresh,onValue: "+retValue);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Parsing must happen before the title and URL are used below.
        getOpenData();
        titleBar.setTitleContent(h5Title);

        String handCarUrl = DispatchH5Url.getUploadHandCarListUrl(h5Url);
        // Registered before loadUrl so that calls made by the page as soon as it loads find the
        // bridge.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(handCarUrl);
    }


    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // Keys are read in order and a missing key throws, so with no "title" h5Url is kept
            // while h5Title and h5JsonData stay null.
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData=jsonObject.get("data");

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
    protected void getViewOnClick(int viewId) {

    }


    /**
     * Returns the message's "url", or "" for null or empty input or when parsing fails before the
     * url is read.
     */
    private String parsing(String dataString){
        LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
        if(IsNullOrEmpty.checkIsStringIsNull(dataString)){
            return "";
        }
        String url="";
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            url = jsonObject.getString("url");
            jsonObject.getString("title");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void openLink(Object O) {
        // Only the url "uploadHandSingleCar" opens a screen; any other value is ignored.
        if(parsing(O.toString()).equals("uploadHandSingleCar")){
            Intent intent = new Intent(this, UploadHandSingleCarActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", O.toString());
            startActivityForResult(intent,1);
        }
    }

    @Override
    public void close(Object O) {

    }

    @Override
    public void getDataAsyn(Object O, CompletionHandler<Object> retValue) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + O);
        String s = h5JsonData.toString();
        // Non-empty data is handed to the page as the JSONObject wrapped by SendH5Model; otherwise
        // the page gets "".
        if(IsNullOrEmpty.checkIsStringNotNull(s)){
            retValue.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        }else {
            retValue.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object O) {
        LogUtil.i(TAG, ",sendToLog: " + O);
    }

    @Override
    public void closeWithCallback(Object O) {

    }

    @Override
    public void sendNativeData(Object O) {

    }

    @Override
    public void goBackMainPage(Object O) {

    }

    @Override
    public void setToken(Object O) {

    }

    @Override
    public void getNativeCache(Object O, CompletionHandler<Object> retValue) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆写该方法，使得WebView能够执行返回操作
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
