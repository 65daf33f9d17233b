/*
 * Shows the web page stored under the "vipCountRecord" key in a BaseH5Activity web view. It
 * exposes a BaseDsBridgeApi with this activity as the handler, so the page can call back into
 * native code. The page fetches the clueNum intent extra (default 0) through getDataAsyn. Its
 * openLink requests open the member center when the url field is "openVip". The remaining bridge
 * methods do nothing or only log.
 */
package com.quabetor.ycgj.affairs.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class VipCountRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The hash code is added so that log lines from separate instances of this screen can be told
     * apart.
     */
    private String TAG = "VipCountRecordActivity:  " + this.hashCode();
    private int clueNum;

    @Override
    protected void initData() {
        super.initData();
        clueNum = getIntent().getIntExtra("clueNum", 0);

        titleBar.setTitleContent("我的权益");
        String url = DispatchH5Url.baseUrl("vipCountRecord");

        // The bridge object is registered under an empty namespace before the page loads, so the
        // page can call it as soon as it runs.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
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

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clueNum", clueNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (IsNullOrEmpty.checkIsStringNotNull(jsonObject.toString())){
            handler.complete(sendH5Model.sendH5(jsonObject));
        }
        else{
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void setToken(Object msg) {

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
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    /**
     * parsing sets this field and openLink reads it right after; it is reset on every call, so no
     * earlier link can leak into the next one.
     */
    private String itemH5Url;
    @Override
    public void openLink(Object msg) {
        //解析接收的H5数据
        parsing(msg.toString());

        // Only the "openVip" url does anything. The raw message is forwarded unchanged under
        // INTENT_H5_MESSAGE, so the member center gets the page's full payload.
        if ("openVip".equals(itemH5Url)){
            Intent intent = new Intent(this, MemberCenterActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }
    }
    /**
     * itemH5Url is "" when msg is empty or parsing fails, so no link opens.
     */
    private void parsing(String msg) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + msg);
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(msg)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }
}
