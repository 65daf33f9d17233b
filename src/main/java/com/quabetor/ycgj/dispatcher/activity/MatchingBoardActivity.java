/*
 * Shows the special-line H5 page in a WebView and turns the page's bridge calls into native
 * actions. initData sets the title, registers the bridge object, loads the page and then shows a
 * full-screen tip on the first visit only. onResume asks the page to refresh its list. openLink
 * reads the target name from the page's JSON into itemH5Url and opens one of three native screens,
 * passing them the whole JSON string. sendNativeData stores a voice-broadcast flag, and
 * getDataAsyn later reports that flag back to the page.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.FullScreenTipActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 特殊线路页面
 */
@Route(path = "/componentDispatcher/MatchingBoardActivity")
public class MatchingBoardActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private final static String TAG = "MatchingBoardActivity";

    /**
     * Holds the "url" value from the most recent openLink payload. It is not cleared between
     * calls, so when parsing returns early or throws, the value from the previous call is used.
     */
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitleContent("我的专线");
        // An empty namespace lets the page call the bridge methods by their bare names.
        webView.addJavascriptObject(new MatchingBoardBridgeApi(this, this), "");
        webView.loadUrl(DispatchH5Url.getSpecialLineUrl());

        // Runs after the page load has started, so the tip screen opens on top of the loading
        // page.
        isLoginShowView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after initData. The page's
        // answer is only logged.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View left) {
                finish();
            }
        });
    }

    private void isLoginShowView() {
        // The flag defaults to false, so the tip opens on the first visit. It is set to true
        // before the tip starts, so the tip is never shown again while the stored flag remains.
        boolean isShow = SPUtil.instance().getBooleanKey("SP_IS_SHOW_LINE_TIP", false);
        if (!isShow) {
            SPUtil.instance().setBooleanKey("SP_IS_SHOW_LINE_TIP", true);
            startActivity(FullScreenTipActivity.class);
        }
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void openLink(Object data) {
        // Fills itemH5Url first. The three string checks below then match at most one target, and
        // the raw payload string is forwarded unchanged.
        parsing(data.toString());
        if ("generalList".equals(itemH5Url)) {//行业专线列表
            Intent intent = new Intent(this, SpecialListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if ("addSpecialLine".equals(itemH5Url)) {//新增专线
            Intent intent = new Intent(this, AddSpecialLineActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if ("editSpecialLine".equals(itemH5Url)) {//编辑专线
            Intent intent = new Intent(this, EditSpecialLineActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
    }

    private void parsing(String getOpenData) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + getOpenData);
        // Null or empty input returns here and leaves itemH5Url unchanged.
        if (IsNullOrEmpty.checkIsStringIsNull(getOpenData)) return;

        try {
            JSONObject jsonObject = new JSONObject(getOpenData);
            // getString throws when "url" is missing. The catch below only logs the error, so the
            // earlier itemH5Url remains.
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object data) {//开启播单
        // The page must send a Boolean here, because any other type fails the cast.
        SPUtil.instance().setBooleanKey("enablingVoice", (Boolean) data);
        LogUtil.i(TAG, data);
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + data);
        // Defaults to true, so voice broadcast is reported as on until the page has stored false
        // through sendNativeData.
        boolean voice = SPUtil.instance().getBooleanKey("enablingVoice", true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("voiceBroadcast", voice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag object is wrapped by SendH5Model before it is returned to the page's pending
        // call.
        handler.complete(sendH5Model.sendH5(jsonObject));
    }

    /**
     * Adds nothing to the base bridge. This activity is passed as both the host Activity and the
     * handler for the calls.
     */
    private class MatchingBoardBridgeApi extends BaseDsBridgeApi {
        public MatchingBoardBridgeApi(Activity activity, BaseDsBridgeApiInterface activityInterface) {
            super(activity, activityInterface);
        }
    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void sendToLog(Object data) {

    }
}
