/*
 * Shows the web page named in the INTENT_H5_MESSAGE extra and lets it open delivery screens.
 * initData parses the extra with H5ParseUtil into title, url and data, sets the title bar,
 * registers the bridge and loads the page; getDataAsyn hands the stored data back to the page.
 * openLink starts CarefreeLookDeliverActivity or CarefreeUploadDeliverActivity with the page's raw
 * message. Each time this activity resumes, it calls the page's listRefresh handler so the list
 * can update after such a screen closes.
 */
package com.quabetor.ycgj.dispatcher.activity;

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

public class CarefreeOrderCarListActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "CarefreeOrderCarListActivity:  " + hashCode();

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
        h5JsonData = (JSONObject) h5ParseBean.h5JsonData;

        titleBar.setTitleContent(h5Title);
        String url = DispatchH5Url.baseUrl(h5Url);
        // Registered before loadUrl, so the page finds the bridge methods once its script runs.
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
        // The two names are distinct and matched case-sensitively, so at most one screen opens.
        // For example {"url":"carefreeUploadDeliver",...} starts CarefreeUploadDeliverActivity and
        // passes the whole message on as its extra, so that screen can parse the same fields.
        if (h5ParseBean.h5Url.equals("carefreeLookDeliver"))
        {

            Intent carefreeLookDeliver = new Intent(this, CarefreeLookDeliverActivity.class);
            carefreeLookDeliver.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(carefreeLookDeliver);

        }
        if (h5ParseBean.h5Url.equals("carefreeUploadDeliver"))
        {
            Intent intent = new Intent(this, CarefreeUploadDeliverActivity.class);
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
        // An empty object still prints as "{}", so whether the page gets the stored data or ""
        // depends on IsNullOrEmpty's test of that text.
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
