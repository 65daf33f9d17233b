/*
 * Hosts the special-line H5 page behind a login gate and answers its DSBridge calls. initData sets
 * up the title bar and the not-logged-in panels, clears the web cache, registers the bridge and
 * calls isLoginShowView. That method alone switches between the login prompt and the page, and it
 * loads the URL the first time a login is seen. onResume and onHiddenChanged reuse it, so
 * listRefresh is sent only while logged in. City picks arriving on EventBus are pushed to the
 * page, and the voice setting round-trips through SPUtil via sendNativeData and getDataAsyn.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.activity.FullScreenTipActivity;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.AddSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.EditSpecialLineActivity;
import com.quabetor.ycgj.dispatcher.activity.SpecialListActivity;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusSelectCityInfoBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

//配货版
public class MatchingBoardFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "MatchingBoardFragment";
    public TitleBarView titleBar;
    /**
     * Counts page loads. isLoginShowView loads the URL only while this is 0, so the page loads
     * once per fragment instance however many times the fragment resumes.
     */
    private int isLoad = 0;

    /**
     * Last url value parsed from an openLink message. parsing resets it to "" first, so a value
     * left from an earlier call never routes a new message.
     */
    private String itemH5Url;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_matching_board;
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        titleBar = convertView.findViewById(R.id.custom_title_bar);
    }

    @Override
    protected void getViewOnClick(int v) {
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // 设置标题
        titleBar.setTitleContent("专线");
        titleBar.setLeftIconVisible(false);

        ll_ptNoLogin.setVisibility(View.GONE);
        ll_zxNoLogin.setVisibility(View.VISIBLE);

        //清除缓存
        webView.clearCache(true);
        // MatchingBoardBridgeApi adds nothing to BaseDsBridgeApi, so the page reaches the same
        // native methods as the other H5 fragments. The cache is cleared before the first load, so
        // that load does not use cached resources.
        webView.addJavascriptObject(new MatchingBoardBridgeApi(getMyActivity() ,this), "");
        isLoginShowView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoginShowView is called on every resume, not just tested, because it also sets
        // visibility and may do the first load. When logged out, the page is hidden and no refresh
        // is sent.
        if (isLoginShowView() ) {
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            if (isLoginShowView() ) {
                webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG, ",onValue: " + retValue);
                    }
                });
            }
        }
    }

    /**
     * Reports whether the "isLogin" preference is true and sets the views to match. Example: on
     * the first call after login it shows the web view, loads the special-line URL and sets isLoad
     * to 1. If SP_IS_SHOW_LINE_TIP was never set, it also stores true and opens
     * FullScreenTipActivity. The tip therefore appears once until that preference is cleared,
     * while the URL load repeats once per fragment instance.
     */
    private boolean isLoginShowView(){
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            ll_noLogin.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (isLoad == 0) {
                webView.loadUrl(DispatchH5Url.getSpecialLineUrl());
                isLoad++;
                if (!SPUtil.instance().getBooleanKey("SP_IS_SHOW_LINE_TIP", false)) {
                    // The flag is stored before the tip activity starts, so a later call finds it
                    // set and does not show the tip again.
                    SPUtil.instance().setBooleanKey("SP_IS_SHOW_LINE_TIP", true);
                    startActivity(FullScreenTipActivity.class);
                }
            }
            return true;
        } else {
            ll_noLogin.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusSelectCityInfoBean refresh) {
        LogUtil.i(TAG, refresh.objData.toString());
        webView.callHandler("nativeSendToH5", new Object[]{refresh.objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
        LogUtil.i(TAG, refresh.objData.toString());
    }

    private class MatchingBoardBridgeApi extends BaseDsBridgeApi{

        public MatchingBoardBridgeApi(Activity activity, BaseDsBridgeApiInterface bridgeInterface) {
            super(activity, bridgeInterface);
        }

    }

    @Override
    public void openLink(Object object) {
        parsing(object.toString());
        // itemH5Url is empty when the message has no "url" or is not valid JSON, so nothing opens.
        if (itemH5Url.equals("generalList") ){
            Intent intent = new Intent(getMyActivity(),SpecialListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("addSpecialLine") ){
            Intent intent = new Intent(getMyActivity(),AddSpecialLineActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
        if (itemH5Url.equals("editSpecialLine") ){
            Intent intent = new Intent(getMyActivity(),EditSpecialLineActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
    }

    /**
     * Reads the "url" field of a JSON message into itemH5Url. Example:
     * {"url":"addSpecialLine","id":5} sets itemH5Url to addSpecialLine. Input that
     * IsNullOrEmpty.checkIsStringIsNull flags returns early with it still "".
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        itemH5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataString);

            // getString throws JSONException when "url" is missing; that error is only printed, so
            // itemH5Url stays empty.
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        // Answers the page with {"voiceBroadcast": value}, where value is the stored enablingVoice
        // flag. It is true when sendNativeData has never stored one.
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        boolean enablingVoice = SPUtil.instance().getBooleanKey("enablingVoice", true);
        JSONObject json = new JSONObject();
        try {
            json.put("voiceBroadcast", enablingVoice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(sendH5Model.sendH5(json));
    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object msg) {
        // Expects msg to be a Boolean from the page. It is stored under enablingVoice, the same
        // key getDataAsyn reads, so the page gets its own choice back on the next getDataAsyn
        // call.
        SPUtil.instance().setBooleanKey("enablingVoice", (Boolean)msg);
        LogUtil.i(TAG,msg);
    }
}
