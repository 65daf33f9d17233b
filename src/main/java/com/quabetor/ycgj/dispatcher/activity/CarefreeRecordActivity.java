/*
 * Shows the fixed carefreeRecord web page under a fixed title and handles two links from it.
 * initData loads the page without reading any intent extra, and getDataAsyn always answers with a
 * new empty JSON object. openLink reads the message's url through parsing. On gotoOrder it posts a
 * page switch event and closes this screen along with SpecialListActivity and
 * MatchingBoardActivity from the activity stack. On carefreeDetails it opens
 * CareFreeDetailsActivity with the raw message as its extra.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusInformPageSwitch;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 无忧订单报价记录
 */
@Route(path = "/componentDispatcher/CarefreeRecordActivity")
public class CarefreeRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * hashCode() in the tag tells instances apart in the log.
     */
    private String TAG = "CarefreeRecordActivity:  " + hashCode();
    private String url;
    private String itemH5Url;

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
    protected void initData() {
        super.initData();
        titleBar.setTitleContent("无忧订单报价记录");
        url = DispatchH5Url.baseUrl("carefreeRecord");
        // Registered before loadUrl, so the page finds the bridge methods as it starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }


    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void openLink(Object msg) {
        parsing(msg.toString());
        if (itemH5Url.equals("gotoOrder"))
        {
            // The event carries the value 2 as given and is posted before any of the three screens
            // is asked to finish.
            EventBus.getDefault().post(new EventBusInformPageSwitch(2));
            AppStackManager.getAppStackManager().finishActivity(SpecialListActivity.class);
            AppStackManager.getAppStackManager().finishActivity(MatchingBoardActivity.class);
            finish();
        }
        if (itemH5Url.equals("carefreeDetails"))
        {
            // The message is passed on whole, so CareFreeDetailsActivity reads url, title and data
            // from it. For example {"url":"carefreeDetails","title":...,"data":{...}} makes that
            // screen load DispatchH5Url.baseUrl("carefreeDetails") and hand it the data object.
            Intent carefreeDetails = new Intent(this, CareFreeDetailsActivity.class);
            carefreeDetails.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(carefreeDetails);
        }
    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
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
    public void sendNativeData(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // A new empty object is built on each call, so the page never receives stored data from
        // this screen.
        handler.complete(sendH5Model.sendH5(new JSONObject()));
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }
}
