/*
 * Shows a page for choosing a logistics point address and passes results between it, a city list
 * screen, and event subscribers. initData parses the INTENT_H5_MESSAGE extra with H5ParseUtil,
 * shows a right-side "新增物流点" title button, and loads the page from Constants.getDispatchH5UIUrl()
 * plus the parsed url. The right button opens CityListActivity. An EventBusAddressInfoBean event
 * is forwarded into the page through its nativeSendToH5 handler. closeWithCallback finishes the
 * screen and posts EventBusSelectAddressShow carrying the page's value.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusSelectAddressShow;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusAddressInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 选择物流点地址
 */

public class LogisticsSelectAddressActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "LogisticsSelectAddressActivity:  " + this.hashCode();
    private String h5Url;
    private Object h5JsonData;
    private String h5Title;

    @Override
    protected void initData() {
        super.initData();
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");

        // The parse runs only for a non-empty extra. Otherwise all three fields stay null for the
        // steps below.
        if (IsNullOrEmpty.checkIsStringNotNull(dataString)) {
            H5ParseBean h5ParseBean = H5ParseUtil.parsing(dataString);
            h5JsonData = h5ParseBean.h5JsonData;
            h5Title = h5ParseBean.h5Title;
            h5Url = h5ParseBean.h5Url;
        }
        titleBar.setTitleContent(h5Title);
        titleBar.setRightText("新增物流点");
        titleBar.setRightTextVisible(true);

        // The address is a plain concatenation with no separator added. For example, base B and
        // url "addressList" give B immediately followed by "addressList".
        String url = Constants.getDispatchH5UIUrl() + h5Url;
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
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

        // The right button gets its own listener, passed as OnRightButtonClickListener, a
        // different type from the left one above.
        titleBar.setOnButtonClickListener(new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View view) {
                //打开新增界面
                JSONObject jsonObject = new JSONObject();
                try {
                    // Builds the same url/title/data shape this screen reads from its own extra,
                    // so CityListActivity receives {"url":"cityList","title":"位置信息选取","data":""}.
                    jsonObject.put("url", "cityList");
                    jsonObject.put("title", "位置信息选取");
                    jsonObject.put("data", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(LogisticsSelectAddressActivity.this, CityListActivity.class);
                intent.putExtra("INTENT_H5_MESSAGE", jsonObject.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Delivered on the main thread, which the web view call below requires. It fires only while
     * this object is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusAddressInfoBean event) {
        // Passes event.objData as the single argument to the page's nativeSendToH5 handler. The
        // page's return value is only logged.
        webView.callHandler("nativeSendToH5", new Object[]{event.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    public void close(Object o) {

    }

    @Override
    public void closeWithCallback(Object o) {

        // finish() does not end the current call, so the event still carries the page's value o to
        // subscribers after this screen has been told to close.
        finish();
        EventBus.getDefault().post(new EventBusSelectAddressShow(o));
    }

    @Override
    public void openLink(Object o) {
        H5ParseUtil.parsing(o.toString());
    }

    @Override
    public void getDataAsyn(Object o, CompletionHandler<Object> completionHandler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + h5JsonData);
        // h5JsonData is passed as is, without a cast, so any JSON value type is sent. A null
        // value, or text that checkIsStringNotNull rejects, sends sendH5("") instead.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            completionHandler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            completionHandler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void sendToLog(Object o) {
        LogUtil.i(TAG, ",sendToLog: " + o);
    }

    @Override
    public void setToken(Object o) {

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Walks back through web history and consumes the key. When there is no history left,
        // super handles the press.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
