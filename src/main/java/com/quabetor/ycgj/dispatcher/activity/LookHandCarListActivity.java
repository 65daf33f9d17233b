/*
 * Shows a web page that lists manual car checks and handles the DsBridge calls that page makes.
 * initData reads the "INTENT_H5_MESSAGE" extra as JSON into the url, title and data fields, sets
 * the title, registers a BaseDsBridgeApi that forwards page calls to this activity, and loads the
 * page. The page fetches the stored data through getDataAsyn. It asks for new screens through
 * openLink, which starts a detail or upload activity chosen by the message's "url" value. Every
 * onStart except the first asks the page to reload its list through the "listRefresh" handler.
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

/**
 * 查看当前手工查车列表
 */
public class LookHandCarListActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    /**
     * The tag includes hashCode so log lines from separate instances can be told apart.
     */
    private String TAG = "LookHandCarListActivity:  " + hashCode();
    private String h5Url;
    private String h5Title;
    private Object h5JsonData;
    /**
     * The first onStart is skipped. Only later starts, such as coming back from an activity
     * launched by openLink, call listRefresh.
     */
    private boolean isFirst = true;
    @Override
    protected void onStart() {
        super.onStart();
        if (isFirst) {
            isFirst = false;
        } else {
            // Calls the page's "listRefresh" JavaScript handler with one empty-string argument and
            // only logs the reply.
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, "listRefresh,onValue: " + retValue);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        getOpenData();
        titleBar.setTitleContent(h5Title);
        // The url from the launch message is passed through DispatchH5Url to build the address
        // that is loaded.
        String url = DispatchH5Url.getLookHandCarListUrl(h5Url);
        // The empty namespace lets the page call the bridge methods by their plain names.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    /**
     * A JSONException is only printed. Keys are read in order, so a message without "title" leaves
     * both h5Title and h5JsonData null while h5Url is still set.
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "url" value of a link message, or "" for an empty message. If "title" is
     * missing, the exception comes after nextUrl is set, so the url is still returned.
     */
    private String parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        if (IsNullOrEmpty.checkIsStringIsNull(dataString))
            return "";
        String nextUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            nextUrl = jsonObject.getString("url");
            String nextTitle = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nextUrl;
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
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void openLink(Object msg) {

        // The url value picks the screen: "lookHandSingleCar" opens the detail page,
        // "uploadHandSingleCar" opens the upload page, and any other value does nothing. The whole
        // message goes to the child as its INTENT_H5_MESSAGE, the same extra getOpenData reads
        // there.
        String data = parsing(msg.toString());
        if (data.equals("lookHandSingleCar")) {
            Intent intent = new Intent(this, LookHandSingleCarActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            // When the child closes, this activity starts again and onStart refreshes the list.
            startActivityForResult(intent, 1);

        }
        if (data.equals("uploadHandSingleCar")) {
            Intent intent = new Intent(this, UploadHandSingleCarActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivityForResult(intent, 1);

        }

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();

        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        // Sends the stored data object back through sendH5 when its text form is not empty;
        // otherwise it sends an empty string.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            JSONObject jsonObject = (JSONObject) h5JsonData;
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));

        }
    }

    @Override
    public void sendNativeData(Object msg) {

    }


    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through the page's own history first. It falls through to the
        // default handling only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
