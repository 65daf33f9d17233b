/*
 * Hosts a web page in the activity's WebView and lets it call back into native code. initData
 * reads a JSON message from the launching intent and takes the title, page path and payload from
 * it. It then loads the page under the dispatch base URL, with a BaseDsBridgeApi that has this
 * activity as its BaseDsBridgeApiInterface. The page pulls its payload through getDataAsyn, opens
 * native screens through openLink, and leaves through closeWithCallback, which posts a refresh
 * event first. Address-selection events reach this activity on the main thread and are pushed into
 * the page's nativeSendToH5 handler.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectAddressShow;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/***
 * 确认接单
 */
public class ConfirmAcceptOrderActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    /**
     * The hash code is part of the tag so that log lines from two open instances of this page can
     * be told apart.
     */
    private String TAG = "ConfirmAcceptOrderActivity:  " + hashCode();
    private String h5Title;
    private String h5Url;
    /**
     * Holds the "data" part of the opening message; getDataAsyn hands it back to the page later.
     */
    private Object h5JsonData;

    @Override
    protected void initData() {
        super.initData();
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        // If the extra is missing or empty, parsing is skipped and h5Title, h5Url and h5JsonData
        // keep their null defaults.
        if (IsNullOrEmpty.checkIsStringNotNull(dataString)) {
            H5ParseBean h5ParseBean = H5ParseUtil.parsing(dataString);
            h5JsonData = h5ParseBean.h5JsonData;
            h5Title = h5ParseBean.h5Title;
            h5Url = h5ParseBean.h5Url;
        }


        titleBar.setTitleContent(h5Title);
        // h5Url is used as a path that is appended to the dispatch base URL, not as a full
        // address.
        String formatUrl = Constants.getDispatchH5UIUrl() + h5Url;
        // The bridge object is added before loadUrl, so it is already registered when the page's
        // scripts start to run.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(formatUrl);
    }

    @Override
    protected void getViewOnClick(int viewId) {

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

    /**
     * WebView calls have to run on the main thread, which is why this subscriber uses MAIN. The
     * selected item is passed as the only argument to the page's nativeSendToH5 handler, and the
     * page's reply is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusSelectAddressShow(EventBusSelectAddressShow event) {

        webView.callHandler("nativeSendToH5", new Object[]{event.getItem()}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);

            }
        });
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    /**
     * EventBusPutCarRefresh is posted before finish, so subscribers such as
     * DeliveryDetailsActivity can refresh their lists while this page closes.
     */
    @Override
    public void closeWithCallback(Object msg) {
        EventBus.getDefault().post(new EventBusPutCarRefresh());
        finish();
    }

    /**
     * Picks the next screen from the url field of the message. The whole message string is passed
     * on as INTENT_H5_MESSAGE, so that screen gets the same title, url and data. A url other than
     * the two checked below opens nothing.
     */
    @Override
    public void openLink(Object dataObject) {

        H5ParseBean h5ParseBean = H5ParseUtil.parsing(dataObject.toString());

        if (h5ParseBean.h5Url.equals("logisticsSelectAddress")) {
            Intent intent = new Intent(this, LogisticsSelectAddressActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("orderDetails")) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    /**
     * Answers the page's data request through the handler. The stored payload is wrapped by
     * SendH5Model, or an empty string is sent when the payload's text is empty.
     */
    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData.toString());
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);

    }

    @Override
    public void setToken(Object msg) {

    }


    @Override
    public void sendNativeData(Object msg) {

    }


    /**
     * The back key first steps back through the WebView's history. Only when there is no earlier
     * page does the key go to the default handling in super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
