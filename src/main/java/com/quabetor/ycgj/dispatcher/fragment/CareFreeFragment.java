/*
 * Hosts an H5 list page in the base fragment's WebView and links it to native code through a
 * DSBridge object that forwards page calls back to this fragment. On each resume, on each hide or
 * show, and on each EventBusBiddingListRefresh event, it pushes a login flag to the page's
 * "listRefresh" handler. That flag is "1" only when the stored login flag is true and the stored
 * role is 1. The page's openLink payloads are parsed for a "url" key, which picks one of two
 * detail activities; each activity gets the raw payload. getDataAsyn replies with a login flag and
 * starts a one-shot location request, whose result is later pushed to the page's
 * "nativeSendLocation" handler.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class CareFreeFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "CareFreeFragment";
    /**
     * Listener of the most recent location request; each getDataAsyn call replaces it, and the
     * listener stops itself after its first callback.
     */
    private MyLocationListener myLocationListener;
    /**
     * Page key from the latest openLink payload; parsing resets it to "" first, so a key from an
     * earlier payload never routes a new one.
     */
    private String h5Url;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }


    @Override
    protected void initView(View fragmentRootView) {
        super.initView(fragmentRootView);
    }

    @Override
    protected void initData() {
        super.initData();

        // An empty namespace exposes the bridge methods to page scripts under their bare names;
        // the object is registered before the page is loaded on the next line.
        webView.addJavascriptObject(new BiddingBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(DispatchH5Url.baseUrl("carefreeList"));
        // Hides the base fragment's ll_noLogin view on every path; the login state reaches the
        // page through listRefresh instead.
        ll_noLogin.setVisibility(View.GONE);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");

        } else {
            LogUtil.i(TAG, ",onHiddenChanged: 不可见");
        }
        // Runs for both hide and show, so the page also gets a listRefresh call while it is being
        // hidden.
        ll_noLogin.setVisibility(View.GONE);
        onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void getViewOnClick(int viewId) {

    }


    @Override
    public void onResume() {
        super.onResume();

        ll_noLogin.setVisibility(View.GONE);
        // Calls the subscriber method directly rather than posting an event, so only this fragment
        // refreshes.
        onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
    }

    @Override
    public void openLink(Object obj) {
        // h5Url is empty when the payload is empty or has no "url" key, so nothing opens.
        parsing(obj.toString());
        // Two independent checks on distinct keys, so at most one activity starts; any other key
        // opens nothing.
        if (h5Url.equals("atOnceGeneralBidding")) {
            Intent intent = new Intent(getActivity(), AtOnceGeneralBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            startActivity(intent);
        }
        if (h5Url.equals("carefreeDetails")) {
            Intent intent = new Intent(getActivity(), CareFreeDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", obj.toString());
            startActivity(intent);
        }


    }



    /**
     * Sets h5Url from the payload's "url" value. It returns early, with h5Url left as "", when
     * IsNullOrEmpty.checkIsStringIsNull flags the input. Malformed JSON is only printed.
     */
    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        h5Url = "";
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) return;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getString throws JSONException when "url" is absent, and the catch leaves h5Url
            // empty.
            h5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also called directly from onResume and onHiddenChanged. Example: isLogin true with loginRole
     * 2 sends "0", and a missing role key reads as -1, which also sends "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh eventBusBiddingListRefresh) {
        JSONObject jsonObject = new JSONObject();
        if (SPUtil.instance().getBooleanKey("isLogin", false) && SPUtil.instance().getIntKey("loginRole", -1) == 1) {
            try {
                jsonObject.put("isLogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("isLogin", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The JSON object is the handler's single argument; the page's reply is only logged.
        webView.callHandler("listRefresh", new Object[]{jsonObject}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }


    /**
     * These interface callbacks have empty bodies, so page calls to them have no effect in this
     * fragment.
     */
    @Override
    public void setToken(Object obj) {

    }

    @Override
    public void close(Object obj) {

    }

    @Override
    public void closeWithCallback(Object obj) {

    }


    /**
     * The reply checks only the stored isLogin key and not the role, so a logged-in user of any
     * role gets "1" here. The reply is completed synchronously, and the location arrives later
     * through MyLocationListener.
     */
    @Override
    public void getDataAsyn(Object obj, CompletionHandler<Object> handler) {

        myLocationListener = new MyLocationListener();
        // initLocation runs before startLocation on every call, so the location client is set up
        // before the new listener is attached.
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);

        SendH5Model sendH5Model = new SendH5Model();


        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLogin", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLogin", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(sendH5Model.sendH5(jsonObject));
        }

    }

    @Override
    public void getNativeCache(Object obj, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendNativeData(Object obj) {

    }


    @Override
    public void goBackMainPage(Object obj) {

    }

    @Override
    public void sendToLog(Object obj) {

    }

    /**
     * Adds nothing to BaseDsBridgeApi; it passes the activity and this fragment to the base
     * constructor, which routes page calls to this fragment.
     */
    private class BiddingBridgeApi extends BaseDsBridgeApi {

        public BiddingBridgeApi(Activity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity, baseDsBridgeApiInterface);
        }
    }


    /**
     * Takes one location callback and pushes it to the page only on success, then unregisters
     * itself, so each getDataAsyn yields at most one push.
     */
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            final SendLocation sendLocation = new SendLocation();
            // Concatenating a double never gives an empty string, so a failed fix is told by its
            // error code and sends nothing.
            sendLocation.latitude = aMapLocation.getLatitude() + "";// 纬度
            sendLocation.longitude = aMapLocation.getLongitude() + "";// 经度
            sendLocation.city = aMapLocation.getCity();
            sendLocation.province = aMapLocation.getProvince();
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                try {
                    LogUtil.i(TAG, ",nativeSendLocation: " + GsonUtil.GsonString(aMapLocation));
                    LogUtil.i(TAG, ",nativeSendLocation: sendLocation:" + GsonUtil.GsonString(sendLocation));
                    // Round-trips SendLocation through Gson into a JSONObject for callHandler; if
                    // parsing fails, the exception is caught and nothing is sent.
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
            // Stops after any result, success or failure, so later fixes never reach this
            // listener.
            ProApplication.getInstance().stopLocation(this);
        }

    }
}
