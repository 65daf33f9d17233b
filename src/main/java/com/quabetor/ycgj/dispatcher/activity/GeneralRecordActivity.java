/*
 * Shows a web page of convenient-order quote records and turns the page's requests into native
 * navigation. initData sets the title, registers a BaseDsBridgeApi built on this activity, and
 * loads the page. openLink reads a "url" key from its JSON payload into itemH5Url and chooses the
 * next screen from that value. Opening the follow-up records screen stores 1 under
 * INTENT_RECORD_CLICKED, and getDataAsyn reads the same key back for the page, so that flag links
 * the two calls.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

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
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 便捷报价记录
 */

@Route(path = "/componentDispatcher/GeneralRecordActivity")
public class GeneralRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The instance hash code in the tag separates log lines written by two instances of this
     * screen.
     */
    private String TAG = "GeneralRecordActivity:  " + this.hashCode();
    private String url;
    /**
     * Written by parsing and read right after it in openLink. It is never cleared, so an empty
     * payload or a failed parse leaves the value from the previous call in place.
     */
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitleContent("便捷订单报价记录");
        url = DispatchH5Url.baseUrl("generalRecord");
        // An empty namespace lets the page call the object's methods without a prefix.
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
    public void close(Object o) {
        
    }

    @Override
    public void openLink(Object o) {
        parsing(o.toString());
        // The two checks are separate ifs, but one value can match at most one of them. For
        // example, the payload {"url":"generalDetails"} skips this branch and opens
        // GeneralDetailsActivity with the whole payload string as its extra.
        if ("followRecord".equals(itemH5Url)) {
            // Stored before the screen opens, so a later getDataAsyn reports recordBtnIsClicked as
            // 1 instead of the default 0.
            SPUtil.instance().setIntKey("INTENT_RECORD_CLICKED", 1);
            Intent intent = new Intent(this, FollowUpRecordsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", o.toString());
            startActivity(intent);
        }
        if ("generalDetails".equals(itemH5Url)) {
            Intent intent = new Intent(this, GeneralDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", o.toString());
            startActivity(intent);
        }
    }

    @Override
    public void sendToLog(Object o) {

    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: " + "dataString:   " + dataString);
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            // getString throws when "url" is missing, and the catch only prints the trace, so
            // itemH5Url then keeps its old value as well.
            JSONObject objectData = new JSONObject(dataString);
            //界面 URL
            itemH5Url = objectData.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setToken(Object o) {

    }

    @Override
    public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + o);
        JSONObject objJson = new JSONObject();
        try {
            // The page gets {"recordBtnIsClicked": 0} until openLink has opened the follow-up
            // records screen, and 1 after that, with 0 as the default when nothing is stored.
            objJson.put("recordBtnIsClicked", SPUtil.instance().getIntKey("INTENT_RECORD_CLICKED", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is completed once, synchronously, with whatever sendH5 builds from the
        // object.
        completionHandler.complete(sendH5Model.sendH5(objJson));
    }

    @Override
    public void closeWithCallback(Object o) {
        
    }

    @Override
    public void sendNativeData(Object o) {
        
    }

    @Override
    public void getNativeCache(Object o, CompletionHandler<Object> completionHandler) {
        
    }

    @Override
    public void goBackMainPage(Object o) {
        
    }
}
