/*
 * Hosts the web page for adding a dedicated line. initData reads a JSON extra into the url, title
 * and data fields and loads the page with the plain base bridge. The page fetches its starting
 * data through getDataAsyn, which returns the stored data field. openLink parses only the link's
 * "url" into the separate itemH5Url field, so the page's own fields stay intact. It then opens the
 * city selection screen or the payment screen. A city-selection event received on the main thread
 * is passed to the page through nativeSendToH5.
 */
package com.quabetor.ycgj.dispatcher.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.PaymentActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSelectCityInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 添加专线
 */
@Route(path = "/componentDispatcher/AddSpecialLineActivity")
public class AddSpecialLineActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "AddSpecialLineActivity:  " + hashCode();
    private String h5Url;
    private Object h5JsonData;
    /**
     * Holds the route of the most recent openLink call, kept apart from h5Url so later getDataAsyn
     * calls still see the original page data.
     */
    private String itemH5Url;
    private String h5Title;

    @Override
    protected void initData() {
        super.initData();
        // Must fill the fields before the title and address below are read.
        getOpenData();
        titleBar.setTitleContent(h5Title);
        String loadUrl = DispatchH5Url.addSpecialLineUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(loadUrl);
    }

    @Override
    protected void getViewOnClick(int v) {

    }

    /**
     * 解析数据
     */
    private void getOpenData() {
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Fields are read in the order url, title, data. A missing key throws there, so the fields
        // after it stay null.
        try {
            JSONObject object = new JSONObject(dataString);
            h5Url = object.getString("url");
            h5Title = object.getString("title");
            h5JsonData = object.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * 地址选择回调h5
     *
     * @param data 数据对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusSelectCityInfoBean data) {
        // The event's objData is sent as the only argument to the page handler nativeSendToH5. The
        // return value is only logged.
        webView.callHandler("nativeSendToH5", new Object[]{data.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });

    }
    @Override
    public void openLink(Object data) {
        // Only itemH5Url is written here, so h5JsonData still holds the data this screen was
        // opened with.
        parsing(data.toString());
        // The checks are independent, and the full JSON string is forwarded to whichever screen
        // matches.
        if (itemH5Url.equals("selectCity")) {
            //地址选择
            Intent intent = new Intent(this, SelectCityActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            // Started with startActivity, so no activity result comes back to this screen.
            startActivity(intent);

        }

        if (itemH5Url.equals("payment")) {
            //支付
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);

        }
    }

    /**
     * 解析h5传递进来的数据
     *
     * @param data   string数据
     */
    private void parsing(String data) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + data);
        // Null or empty input leaves itemH5Url at its previous value.
        if (IsNullOrEmpty.checkIsStringIsNull(data)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(data);
            itemH5Url = object.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendToLog(Object data) {

    }

    @Override
    public void goBackMainPage(Object data) {

    }


    @Override
    public void sendNativeData(Object data) {

    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void close(Object obj) {

    }
    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        // String.valueOf turns a null field into the text "null" instead of throwing, so the check
        // always receives a string.
        if (IsNullOrEmpty.checkIsStringNotNull(String.valueOf(h5JsonData))) {
            handler.complete(sendH5Model.sendH5(h5JsonData));
        } else {
            // Both branches complete the handler, so the page's asynchronous request always gets
            // an answer.
            handler.complete(sendH5Model.sendH5(""));
        }
    }


}
