/*
 * Shows an address search list as a web page, opened with a JSON message whose "url", "title" and
 * "data" fields getOpenData reads. initData hides the title bar and shows a white strip in its
 * place, then registers the bridge and loads the bidding H5 URL for the given path. When an
 * address is picked, the page calls closeWithCallback, which posts the choice on EventBus and
 * closes the city list and map screens along with this one. openLink reads only the "url" field of
 * each item's message into itemH5Url and opens one of three native screens.
 */
package com.quabetor.ycgj.dispatcher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusAddressInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * description 查找的地址列表
 */
public class SearchAddressActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "SearchAddressActivity:  " + hashCode();

    private String h5Url;               //跳转界面
    private String h5Title;             //界面Title
    /**
     * Read with get, so it may be any JSON value; getDataAsyn passes it to the page as a
     * JSONObject.
     */
    private Object h5JsonData;          //传递过来的数据
    /**
     * Set by parsing on each openLink call and overwritten every time, so it holds only the latest
     * item's target.
     */
    private String itemH5Url;           //每一条记录的界面

    @Override
    protected void initData() {
        super.initData();
        setAndroidNativeLightStatusBar(true);
        getOpenData();
        // The title bar is hidden and a white strip is shown in its place.
        title_viewIsShow.setVisibility(View.VISIBLE);
        title_viewIsShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
        titleBar.setVisibility(View.GONE);
        // getOpenData has to run before this line because the URL is built from h5Url.
        String url = DispatchH5Url.getImmediatelyBiddingUrl(h5Url);
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    private void getOpenData() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);

        JSONObject mainJson = null;
        try {
            // Keys are read in order and the first missing one throws, so later fields stay unset;
            // the exception is only printed and the screen carries on.
            mainJson = new JSONObject(dataString);
            h5Url = mainJson.getString("url");
            h5Title = mainJson.getString("title");
            h5JsonData = mainJson.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initListener() {
        //返回事件
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    /**
     * 监听按钮点击事件，然后销毁界面
     * 主动销毁界面返回
     * 需要关闭的界面（地址选择列表界面，地址详情界面）
     *
     * @param interactiveData 是所选择的位置信息数据
     */
    @Override
    public void closeWithCallback(Object interactiveData) {
        // Posting before finishing lets a subscriber on an earlier screen receive the chosen
        // address; the two finishActivity calls then remove the city list and map screens, so
        // closing this one does not return to them.
        EventBus.getDefault().post(new EventBusAddressInfoBean(interactiveData));     //跨界面传递数据-发送消息
        AppStackManager.getAppStackManager().finishActivity(CityListActivity.class);     //关闭地址选择列表界面
        AppStackManager.getAppStackManager().finishActivity(MapAddressActivity.class);       //关闭地址详情界面
        finish();
    }

    @Override
    public void openLink(Object interactiveData) {
        parsing(interactiveData.toString());
        // Each check matches one target name from the item's message: "settingCarIsPeople",
        // "completeVin" and "lineNavigation" open screens, and other names are ignored.
        if (itemH5Url.equals("settingCarIsPeople")) {
            Intent intent = new Intent(this, SettingCarIsPeopleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }

        if (itemH5Url.equals("completeVin")) {
            Intent intent = new Intent(this, CompleteVinActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("lineNavigation")) {
            //跳转导航界面
            Intent intent = new Intent(this, LineNavigationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", interactiveData.toString());
            startActivity(intent);
        }

    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // Empty input returns early and leaves itemH5Url as the previous call set it.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }

        JSONObject mainJson = null;
        try {
            mainJson = new JSONObject(dataString);
            itemH5Url = mainJson.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        Object info;
        // An empty string form of the data yields an empty-string payload; otherwise the stored
        // object is sent as a JSONObject, and the handler is completed once.
        if (IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            info = sendH5Model.sendH5((JSONObject) h5JsonData);
        } else {
            info = sendH5Model.sendH5("");
        }
        handler.complete(info);
    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void close(Object interactiveData) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void sendToLog(Object interactiveData) {
        // Lets the page write to the native log under this screen's tag.
        LogUtil.i(TAG, ",sendToLog: " + interactiveData);
    }

    @Override
    public void sendNativeData(Object interactiveData) {

    }

    @Override
    public void setToken(Object interactiveData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the web view has history; at its first page the key falls
        // through to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
