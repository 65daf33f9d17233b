/*
 * Shows a fixed record page in a WebView and sends its links to native screens. initData loads the
 * memberRecord page together with a bridge object that serves the page's calls. openLink parses
 * the url of each message into itemH5Url and then either opens a follow-up records, general
 * details or carefree details screen, or, for gotoOrder, posts a page-switch event and closes both
 * SpecialListActivity and itself. The INTENT_RECORD_CLICKED value in SPUtil is set to 1 when
 * follow-up records are opened. getDataAsyn reads that value back into its reply as
 * recordBtnIsClicked.
 */
package com.quabetor.ycgj.dispatcher.activity;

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
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class CustomerRecordActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {

    private String TAG = "GeneralRecordActivity:  " + hashCode();

    private String url;
    /**
     * Holds the url field of the latest openLink message; parsing resets it to "" on every call.
     */
    private String itemH5Url;

    @Override
    protected void initData() {
        super.initData();

        titleBar.setTitleContent("客户订单报价记录");
        // The page address comes from the fixed key memberRecord, so this page reads no data from
        // its intent.
        url = DispatchH5Url.baseUrl("memberRecord");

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
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void openLink(Object dataObject) {
        // parsing leaves itemH5Url empty on empty or bad input, so none of the checks below match.
        parsing(dataObject.toString());

        if (itemH5Url.equals("followRecord")) {
            // The value is stored before the screen opens, so every later getDataAsyn reply
            // reports 1 instead of the default 0.
            SPUtil.instance().setIntKey("INTENT_RECORD_CLICKED",1);
            Intent intent = new Intent(this, FollowUpRecordsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        if (itemH5Url.equals("generalDetails")) {
            Intent intent = new Intent(this, GeneralDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("carefreeDetails")) {
            Intent intent = new Intent(this, CareFreeDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", dataObject.toString());
            startActivity(intent);
        }

        // Posts EventBusInformPageSwitch with the value 2 for its subscribers. It then closes
        // SpecialListActivity through AppStackManager and finishes this activity.
        if (itemH5Url.equals("gotoOrder")) {
            EventBus.getDefault().post(new EventBusInformPageSwitch(2));
            AppStackManager.getAppStackManager().finishActivity(SpecialListActivity.class);
            finish();
        }
    }


    /**
     * Clears itemH5Url first, so a failed parse cannot leave the url of an earlier message in
     * place. For example, {"url":"gotoOrder"} sets it to "gotoOrder", while "" or text that is not
     * JSON leaves it as "".
     */
    private void parsing(String dataString) {

        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        itemH5Url = "";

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
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    /**
     * The content of msg is only logged. The reply is {"recordBtnIsClicked":0} until follow-up
     * records have been opened, and {"recordBtnIsClicked":1} after that.
     */
    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " +msg);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recordBtnIsClicked", SPUtil.instance().getIntKey("INTENT_RECORD_CLICKED", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        handler.complete(sendH5Model.sendH5(jsonObject));
    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }
}
