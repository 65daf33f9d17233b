/*
 * Shows the member record H5 page once the user is logged in and answers its DSBridge calls.
 * onResume and onHiddenChanged both call webViewLoad, which loads the page the first time it runs
 * while logged in, and then ask the page to refresh its bidding list. openLink turns a parsed url
 * into a native screen. getDataAsyn answers the page, pushes cached config to it and starts a
 * location request whose listener later sends the position through nativeSendLocation.
 * BiddingBridgeApi keeps a newest-first history of saved filter requests, and EventBus events
 * forward refresh and selected-item messages to the page.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListSelectItemBean;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.BidOrderDetailActivity;
import com.quabetor.ycgj.dispatcher.activity.ConfirmAcceptOrderActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.eventbusbean.EventBusToAccetOrder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

//会员记录
public class MemberRecordFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "MemberRecordFragment";
    private Object h5JsonData;
    /**
     * Load counter: the URL loads only while this is 0, so later webViewLoad calls never reload
     * the page.
     */
    private int isLoad = 0;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
    }

    @Override
    protected void getViewOnClick(int v) {
    }

    @Override
    protected void initData() {
        super.initData();
        // The bridge is registered before webViewLoad, so it exists when the page first runs. If
        // isLogin() is false here, nothing loads, and the first load happens on a later resume or
        // show.
        webView.addJavascriptObject(new BiddingBridgeApi(getMyActivity(), this), "");
        webViewLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
        } else {
            LogUtil.i(TAG, ",onHiddenChanged: 不可见");
        }
        // This runs on both hide and show, so webViewLoad and the list refresh are not limited to
        // the visible case.
        webViewLoad();
        if (isLogin()) {
            onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewLoad();
        if (isLogin()) {
            // Calls the EventBus handler directly with a new empty event, so the page gets the
            // same biddingListRefresh call a posted event would trigger.
            onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
        }
    }

    private void webViewLoad() {
        //判断是否登录
        if (isLogin()) {
            if (isLoad == 0) {
                webView.loadUrl(DispatchH5Url.baseUrl("memberRecord"));
                isLoad++;
            }
        }
    }

    @Override
    public void openLink(Object object) {
        parsing(object.toString());
        // h5Url is empty when the message lacks "url", so nothing opens.
        if (h5Url.equals("welfare") ){
            // welfare is the only route that does not forward the raw message as
            // INTENT_H5_MESSAGE.
            Intent intent = new Intent(getMyActivity(),OfficialWelfareGroupActivity.class);
            startActivity(intent);
        }
        if (h5Url.equals("bidOrderDetail") ){
            Intent intent = new Intent(getMyActivity(),BidOrderDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
        if (h5Url.equals("confirmAcceptOrder") ){
            Intent intent = new Intent(getMyActivity(),ConfirmAcceptOrderActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
            // Posted right after startActivity, so subscribers learn that the accept-order screen
            // is opening.
            EventBus.getDefault().post(new EventBusToAccetOrder());
        }
    }

    private String h5Url;
    private String h5Title;

    /**
     * Resets h5Url, then reads url and title from the JSON message. If title is missing, getString
     * throws after h5Url is set, so routing still works and h5Title keeps its earlier value. If
     * url is missing, the exception comes first and h5Title is not touched.
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        h5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        // Each call replaces myLocationListener with a new listener and starts a location request.
        // The listener calls stopLocation with itself after its first callback.
        myLocationListener = new MyLocationListener();
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);

        JSONObject dataJson = new JSONObject();
        try {
            // handler completes with an empty payload, while the cached config in dataJson is
            // pushed afterwards as a separate nativeSendToH5 call. If appendCachedConfig throws,
            // the exception is printed, handler is never completed, and whatever dataJson holds is
            // still pushed.
            AppHomeInfoConfigUtil.appendCachedConfig(dataJson);
            SendH5Model sendH5Model = new SendH5Model();
            handler.complete(sendH5Model.sendH5(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.callHandler("nativeSendToH5", new Object[]{dataJson}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    public void sendNativeData(Object msg) {


    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh refresh) {
        webView.callHandler("biddingListRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListSelectItemBean(EventBusBiddingListSelectItemBean refresh) {
        // The event's msg object is logged as JSON, then passed unchanged to the page's
        // selectSaveBiddingListRequest handler.
        Object objData = refresh.msg;
        LogUtil.i(TAG, ",onEventBusBiddingListSelectItemBean: " + GsonUtil.GsonString(objData));
        webView.callHandler("selectSaveBiddingListRequest", new Object[]{objData}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    private class BiddingBridgeApi extends BaseDsBridgeApi {
        public BiddingBridgeApi(Activity activity, BaseDsBridgeApiInterface bridgeInterface) {
            super(activity, bridgeInterface);
        }

        @JavascriptInterface
        public void saveBiddingListRequest(Object msg) {
            LogUtil.i(TAG, ",saveBiddingListRequest: " + msg.toString());
            String sp_save_filter_record = SPUtil.instance().getStringKey("SP_SAVE_FILTER_RECORD", "");
            LogUtil.i(TAG, ",saveBiddingListRequest: sp_save_filter_record:" + sp_save_filter_record);
            ArrayList<String> arrayList;
            // An empty stored string means there is no history yet, so the list starts with just
            // this message.
            if (sp_save_filter_record.equals("")) {
                arrayList = new ArrayList<>();
                arrayList.add(msg.toString());
            } else {
                arrayList = (ArrayList<String>) GsonUtil.jsonToList(sp_save_filter_record, String.class);
                // index ends at the last matching position, so only that one copy is removed
                // before the message goes back to the front.
                int index = -1;
                for (int i = 0; i < arrayList.size(); i++) {
                    if (msg.toString().equals(arrayList.get(i))) {
                        index = i;
                    }
                }
                if (index == -1) {
                    arrayList.add(0, msg.toString());
                } else {
                    arrayList.remove(index);
                    arrayList.add(0, msg.toString());
                }
                // Removing from the end down to size ten drops the oldest entries. Example: at
                // size 11 it removes index 10 and stops.
                if (arrayList.size() > 10) {
                    for (int j = arrayList.size(); j > 10; j--) {
                        arrayList.remove(j - 1);
                    }
                }
            }
            SPUtil.instance().setStringKey("SP_SAVE_FILTER_RECORD", GsonUtil.GsonString(arrayList));
            LogUtil.i(TAG, ",saveBiddingListRequest: " + GsonUtil.GsonString(arrayList));
        }
    }

    /**
     * Replaced on every getDataAsyn call, so only the latest listener is held here.
     */
    private MyLocationListener myLocationListener;
    private class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            SendLocation sendLocation = new SendLocation();
            // Concatenating with "" means these strings are never null or empty; with no fix they
            // hold 0.0, so a failed fix is told by its error code and sends nothing.
            sendLocation.latitude = aMapLocation.getLatitude() + "";
            sendLocation.longitude = aMapLocation.getLongitude() + "";

            sendLocation.city = aMapLocation.getCity();
            sendLocation.province = aMapLocation.getProvince();

            // Only a successful fix reaches the page. The JSON built from sendLocation carries
            // latitude, longitude, city and province.
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                try {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(aMapLocation));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" +  GsonUtil.GsonString(sendLocation));
                    JSONObject jsonObject = new JSONObject(GsonUtil.GsonString(sendLocation));
                    webView.callHandler("nativeSendLocation", new Object[]{jsonObject}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {
                            LogUtil.i(TAG, "nativeSendLocation,onValue: " + retValue);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // stopLocation is called for this listener after every callback, whether or not the
            // fix succeeded.
            ProApplication.getInstance().stopLocation(this);
        }
    }

}
