/*
 * Hosts an H5 transport list in a DSBridge web view and links it to native screens and to device
 * location. webViewLoad loads the list page once per fragment instance, and only after login; it
 * is called from initData, onResume and whenever the fragment is shown again. Each later resume or
 * reveal, and each EventBusTransportRefresh event, instead asks the page to reload its data
 * through its "listRefresh" handler. The page calls openLink to open native screens and
 * getDataAsyn to receive cached home config. It calls getLocation on the inner bridge object, and
 * the fix arrives later as an EventBusGPS event, which is answered through the handler that
 * getLocation stored.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusTransportRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.ArriveSelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.DespatchSelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.WaybillDetailActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/**
 * 运输
 */
public class TransportFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface{
    private static final String TAG = "TransportFragment";
    /**
     * Handler stored by getLocation and completed later in onEventBusGPS. Only one is held, so a
     * second getLocation call before a fix arrives replaces the first handler.
     */
    private CompletionHandler<Object> completionHandler;
    /**
     * Load guard for webViewLoad. At 0 the list URL has not been loaded yet, and the first
     * successful load increments it, so later calls skip loading.
     */
    private int isLoad = 0;//是否执行加载逻辑
    /**
     * This fragment's hashCode(), passed to startLocation as the request tag. onEventBusGPS
     * compares it with getIndex() so that the fragment answers only fixes it asked for itself.
     */
    private int hashCode = hashCode();
    /**
     * Route name taken from the "url" field of the last H5 message that parsed. If a later message
     * is empty or lacks "url", parsing leaves this value unchanged and openLink routes on the
     * previous name.
     */
    private String h5Url;//运输跳转url
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible. When logged in, it first makes sure the
        // page has been loaded and then asks it to refresh. The callback only logs the page's
        // reply.
        if (!hidden){
            LogUtil.i(TAG,",onHiddenChanged: 可见");
            if (isLogin()){
                webViewLoad();
                webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtil.i(TAG,",onValue: "+retValue);
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
          // Registers the bridge object before webViewLoad, so the native methods exist by the
          // time the page starts running. It passes this fragment as the BaseDsBridgeApiInterface
          // that receives the page's generic calls.
          webView.addJavascriptObject(new TransportDsBridgeApi(getMyActivity(), TransportFragment.this), "");
        webViewLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // webViewLoad checks login itself, so this loads the page on the first logged-in resume.
        // The refresh below also runs on that first resume, right after loadUrl.
        webViewLoad();
        if (isLogin()) {
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG,",onValue: "+retValue);
                }
            });
        }
    }

    /**
     * 加载
     */
    private void webViewLoad() {
        // Both conditions are required. A logged-out user gets no page, and once isLoad is
        // nonzero, later resumes or reveals refresh the existing page instead of reloading it.
        if (isLogin()&&isLoad == 0) {
            webView.loadUrl(DispatchH5Url.getTransportListUrl());
            isLoad ++;
        }
    }

    @Override
    public void setToken(Object msg) {
    }

    /**
     * 刷新运输列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusTransportRefresh eventBusTransportRefresh) {
        // ThreadMode.MAIN delivers this on the main thread, which the web view call needs. Unlike
        // onResume and onHiddenChanged, this path does not check login first.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG,",onValue: "+retValue);
            }
        });
    }

    @Override
    public void closeWithCallback(Object msg) {
    }

    @Override
    public void close(Object msg) {
    }

    @Override
    public void sendNativeData(Object msg) {
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    /**
     * 跳转到其他界面
     */
    @Override
    public void openLink(Object msg) {
        // h5Url is filled by parsing before the route checks. Each check compares it with one
        // route name. The three order routes pass the whole raw message as the "INTENT_H5_MESSAGE"
        // extra, "welfare" opens its screen with no extra, and any other name opens nothing.
        // Example: {"url":"arriveSelectVehicle",...} starts ArriveSelectVehicleActivity carrying
        // that full JSON string.
        parsing(msg.toString());
        //h5 叫我去运单详情页
        if ("waybillDetail".equals(h5Url)) {
            //运单详情页
            Intent intent = new Intent(getMyActivity(), WaybillDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",msg.toString());
            startActivity(intent);
        }

        //h5 叫我去派车
        if ("despatchSelectVehicle".equals(h5Url)) {
            //带车的运单去分配
            Intent intent=new Intent(getMyActivity(), DespatchSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        //h5 叫我去到车
        if ("arriveSelectVehicle".equals(h5Url)) {
            //带车的运单去分配
            Intent intent=new Intent(getMyActivity(), ArriveSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", msg.toString());
            startActivity(intent);
        }

        //h5 叫我去看活动
        if ("welfare".equals(h5Url)) {
            //去看活动
            Intent intent=new Intent(getMyActivity(), OfficialWelfareGroupActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 解析h5来的数据
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG,",getOpenData: dataString:   "+dataString);
        // When IsNullOrEmpty reports the string as null or empty, parsing stops and h5Url keeps
        // its earlier value.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getString throws JSONException when "url" is missing. The exception is caught below
            // and h5Url is left as it was.
            h5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送数据
     */
    @Override
    public void getDataAsyn(Object msg, final CompletionHandler<Object> handler) {
        // The same object is first filled with the cached home config. It is then returned to the
        // caller through handler.complete after SendH5Model.sendH5 processes it, and also pushed
        // to the page's "nativeSendToH5" handler. Exceptions are only printed.
        JSONObject jsonObject = new JSONObject();
        try {
            AppHomeInfoConfigUtil.appendCachedConfig(jsonObject);
            SendH5Model model = new SendH5Model();
            handler.complete(model.sendH5(jsonObject));//向H5发送数据
            webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG,",onValue: "+retValue);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendToLog(Object msg) {

    }


    /**
     * 获取位置信息
     */
    private class TransportDsBridgeApi extends BaseDsBridgeApi {

        public TransportDsBridgeApi(Activity activity, BaseDsBridgeApiInterface bridgeApiInterface) {
            super(activity, bridgeApiInterface);
        }

        /**
         * 获取定位信息
         * 因为得到定位有延迟, 故在onEventBusGPS方法中回复h5
         */
        @JavascriptInterface
        public void getLocation(Object params, CompletionHandler<Object> handler){
            LogUtil.i(TAG,",getLocation: 走了吗");
            // Nothing is returned here. The handler is kept for onEventBusGPS, and the request is
            // tagged with hashCode so the reply can be matched to this fragment.
            completionHandler = handler;
            // initLocation runs before startLocation on every call.
            GaoDeLocationUtil.getInstance().initLocation(getContext());//初始化gps
            GaoDeLocationUtil.getInstance().startLocation(hashCode);//开始获取位置
        }
    }

    /**
     * gps信息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS eventBusGPS) {
        // Fixes carrying another tag belong to other requesters and are ignored without replying.
        if (eventBusGPS.getIndex() == hashCode) {
            LogUtil.i(TAG,",onEventBusGPS: ");
            AMapLocation aMapLocation = eventBusGPS.getLocation();
            // A location type of 0 takes the else branch, which answers the page with an empty
            // JSON object.
            if (aMapLocation.getLocationType() != 0) {
                SendLocation sendLocation = new SendLocation();
                // The coordinates are turned into strings by concatenation; for example, 30.5
                // becomes "30.5".
                sendLocation.latitude = aMapLocation.getLatitude() + "";
                sendLocation.longitude = aMapLocation.getLongitude() + "";
                if (IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                    try {
                        // Reply fields come straight from the fix. Coordinates, speed ("mph") and
                        // bearing ("direction") are sent as strings.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("areaName", aMapLocation.getDistrict());
                        jsonObject.put("cityName", aMapLocation.getCity());
                        jsonObject.put("provName", aMapLocation.getProvince());
                        jsonObject.put("lat", aMapLocation.getLatitude() + "");
                        jsonObject.put("lng", aMapLocation.getLongitude() + "");
                        jsonObject.put("address", aMapLocation.getAddress());
                        jsonObject.put("mph", String.valueOf(aMapLocation.getSpeed()));
                        jsonObject.put("direction", String.valueOf(aMapLocation.getBearing()));
                        jsonObject.put("condition ", "");
                        LogUtil.i(TAG,",onEventBusGPS: "+jsonObject.toString());
                        completionHandler.complete(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the JSON fails, an empty object is still sent so the page
                        // gets an answer.
                        completionHandler.complete(new JSONObject().toString());
                    }
                }
            } else {
                completionHandler.complete(new JSONObject().toString());
            }
        }
    }
}
