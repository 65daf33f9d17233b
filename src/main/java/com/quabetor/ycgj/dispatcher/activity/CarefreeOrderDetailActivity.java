/*
 * Shows an order detail web page chosen by the INTENT_H5_MESSAGE extra and lets the page open the
 * native screens it links to. initData parses the extra with H5ParseUtil into title, url and data,
 * sets the title bar, registers the bridge and loads the page, whose getDataAsyn calls receive the
 * stored data. openLink picks one of four activities by the message's url and passes the raw
 * message along. Each resume calls the page's listRefresh handler so it can update after those
 * screens close, and the @Route path lets ARouter open this activity by that string.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 无忧订单详情
 */
@Route(path = "/componentDispatcher/CarefreeOrderDetailActivity")
public class CarefreeOrderDetailActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "CarefreeOrderDetailActivity:  " + hashCode();

    private String h5Url;
    private String h5Title;
    private JSONObject h5JsonData;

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
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(getIntent().getStringExtra("INTENT_H5_MESSAGE"));
        h5Title = h5ParseBean.h5Title;
        h5Url = h5ParseBean.h5Url;
        // The cast needs the parsed data to be a JSONObject or null; any other type throws
        // ClassCastException.
        h5JsonData = (JSONObject) h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.baseUrl(h5Url);
        // Added before loadUrl, so the bridge is present when the page's script starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //通知 h5 更新数据
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });

    }

    @Override
    public void close(Object msg) {
        finish();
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
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(msg.toString());
        // The checks are independent, but the names differ, so at most one screen opens, and all
        // four use plain startActivity with no result. For example {"url":"carefreeuploadLoc",...}
        // opens CarefreeUploadLocActivity; the match is case-sensitive, so "carefreeUploadLoc"
        // opens nothing.
        if (h5ParseBean.h5Url.equals("carLevel"))
        {

            Intent carLevel = new Intent(this, CarLevelActivity.class);
            carLevel.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(carLevel);

        }
        if (h5ParseBean.h5Url.equals("lineNavigation"))//线路导航
        {
            Intent lineNavigation = new Intent(this, LineNavigationActivity.class);
            lineNavigation.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(lineNavigation);

        }
        if (h5ParseBean.h5Url.equals("carefreeuploadLoc"))
        {

            Intent intent = new Intent(this, CarefreeUploadLocActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);

        }
        if (h5ParseBean.h5Url.equals("carefreeOrderCarList"))
        {

            Intent intent = new Intent(this, CarefreeOrderCarListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);

        }
    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // An empty object still prints as "{}", a non-empty text, so the choice between the stored
        // data and "" depends on IsNullOrEmpty's test of that string.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }
}
