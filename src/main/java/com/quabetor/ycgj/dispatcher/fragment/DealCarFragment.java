/*
 * Shows an H5 deal list only to logged-in users. The page URL is loaded lazily, once per instance,
 * the first time initData, onStart or a show finds the user logged in, with isLoad acting as a
 * one-time latch. Each start or show while logged in also calls the page's "listRefresh" handler.
 * openLink payloads are routed by their "url" key to three activities. getDataAsyn replies with a
 * JSON object filled from cached home config and pushes the same object to the page's
 * "nativeSendToH5" handler.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.LookHandCarListActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.WaybillDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class DealCarFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "DealCarFragment";
    /**
     * webViewLoad loads the page only while this is 0 and then raises it to 1. After that the URL
     * is never reloaded in this instance, even across a logout and a new login.
     */
    private int isLoad = 0;//页面加载

    private String h5Url;
    private String h5Title;
    /**
     * Declared but not read or written in this class.
     */
    private Object h5JsonData;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View fragmentRootView) {
        super.initView(fragmentRootView);
    }

    @Override
    protected void initData() {
        super.initData();


        // When logged out, webViewLoad does nothing here, and the WebView stays empty until
        // onStart or a show finds a login.
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webViewLoad();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            if (webView == null) return;
            // When logged out, a show does nothing, so the page is neither loaded nor refreshed.
            if (isLogin()) {
                webViewLoad();
                webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, "listRefresh," + "onValue: " + retValue);
                    }
                });
            }

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (isLogin()) {
            // After the first load this is a no-op, so only the refresh below runs.
            webViewLoad();
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }

    }



    /**
     * Loads the deal list URL once; if the user is logged out, isLoad stays 0, so a later call can
     * still perform the first load.
     */
    private void webViewLoad(){
        if (isLogin() && isLoad == 0) {
            webView.loadUrl(DispatchH5Url.getDealListUrl());
            isLoad++;
        }
    }


    /**
     * 解析url参数
     */

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) return;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // h5Url is set before the title is read, so a payload with "url" but no "title" still
            // routes, and h5Title keeps its earlier value.
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openLink(Object obj) {
        parsing(obj.toString());
        if (h5Url.equals("lookHandCarList")) {
            Intent intent = new Intent(getMyActivity(), LookHandCarListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            // Started with request code 1 so a result can be returned to this fragment.
            startActivityForResult(intent, 1);
        }
        if (h5Url.equals("waybillDetail")) {
            Intent intent = new Intent(getMyActivity(), WaybillDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            startActivity(intent);
        }

        if (h5Url.equals("welfare")) {
            // The welfare activity gets no payload, unlike the two branches above.
            startActivity(new Intent(getMyActivity(), OfficialWelfareGroupActivity.class));
        }

    }

    @Override
    public void setToken(Object obj) {

    }

    @Override
    public void close(Object obj) {

    }

    @Override
    public void closeWithCallback(Object obj) {

    }

    @Override
    public void getNativeCache(Object obj, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object obj) {

    }

    /**
     * The same JSON object serves as the async reply and as the argument pushed to nativeSendToH5.
     * An exception in any step is caught and printed, and the steps after it are skipped.
     */
    @Override
    public void getDataAsyn(Object obj, CompletionHandler<Object> handler) {

        JSONObject jsonObject = new JSONObject();
        try {
            AppHomeInfoConfigUtil.appendCachedConfig(jsonObject);
            SendH5Model sendH5Model = new SendH5Model();
            handler.complete(sendH5Model.sendH5(jsonObject));

            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void goBackMainPage(Object obj) {

    }

    @Override
    public void sendToLog(Object obj) {

    }
}
