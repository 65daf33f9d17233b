/*
 * Shows the general bidding list as an H5 page in the base class's webView and connects it to
 * native code through a DSBridge object registered under the empty namespace. Each time the
 * fragment resumes, or is shown or hidden, it sends a listRefresh call to the page with an isLogin
 * flag read from saved preferences. When the page calls openLink, the parsed target name picks one
 * of three activities, and that activity gets the raw argument string. When the page calls
 * getDataAsyn, the fragment answers at once with a login flag and starts a location request whose
 * result is pushed back later through nativeSendLocation.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.config.ProApplication;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusBiddingListRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.component.commonutils.GsonUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.AtOnceGeneralBiddingActivity;
import com.quabetor.ycgj.dispatcher.activity.CareFreeDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.GeneralDetailsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class GeneralFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    private static final String TAG = "GeneralFragment";

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initData() {
        super.initData();
        // The WebView's resource cache is cleared before loading, so the list page is not served
        // from a cached copy.
        webView.clearCache(true);
        // The bridge is built with this fragment as its callback target and registered before
        // loadUrl, so it is in place when the page's script starts.
        webView.addJavascriptObject(new BiddingBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(DispatchH5Url.getGeneralListUrl());
        // ll_noLogin is also hidden in onResume and onHiddenChanged, so this page stays visible
        // whether or not the user is logged in.
        ll_noLogin.setVisibility(View.GONE);
    }

    /**
     * Adds no members to BaseDsBridgeApi, so the page sees exactly the base bridge methods.
     */
    private class BiddingBridgeApi extends BaseDsBridgeApi {
        public BiddingBridgeApi(Activity activity, BaseDsBridgeApiInterface baseDsBridgeApiInterface) {
            super(activity,baseDsBridgeApiInterface);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (! hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: " + "可见");
        } else {
            LogUtil.i(TAG, ",onHiddenChanged: " + "不可见");
        }
        ll_noLogin.setVisibility(View.GONE);
        // Called directly with a new event because the handler never reads its argument. The list
        // refreshes both when the fragment is shown and when it is hidden.
        onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
    }

    @Override
    public void onResume() {
        super.onResume();
        ll_noLogin.setVisibility(View.GONE);
        // This is the same refresh as on visibility changes, so coming back from a started
        // activity reloads the list with the current login state.
        onEventBusBiddingListRefresh(new EventBusBiddingListRefresh());
    }

    @Override
    public void openLink(Object args) {
        // Parsing yields h5Url, the target page name, which must be non-null because equals is
        // called on it. The three checks are independent, and a name that matches none starts
        // nothing. For example, an h5Url of generalDetails opens GeneralDetailsActivity with the
        // whole argument string under INTENT_H5_MESSAGE.
        H5ParseBean mH5ParseBean = H5ParseUtil.parsing(args.toString());
        //   抢单页面
        if (mH5ParseBean.h5Url.equals("atOnceGeneralBidding")) {
            Intent intent = new Intent(getActivity(), AtOnceGeneralBiddingActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",args.toString());
            startActivity(intent);
        }
        //   抢单详情页面
        if (mH5ParseBean.h5Url.equals("generalDetails")) {
            Intent intent = new Intent(getActivity(), GeneralDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",args.toString());
            startActivity(intent);
        }
        if (mH5ParseBean.h5Url.equals("carefreeDetails")) {
            Intent intent = new Intent(getActivity(), CareFreeDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",args.toString());
            startActivity(intent);
        }
    }

    /**
     * When posted through EventBus this runs on the main thread, where WebView calls must be made.
     * onResume and onHiddenChanged also call it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusBiddingListRefresh(EventBusBiddingListRefresh eventBusBiddingListRefresh) {
        JSONObject jsonObject = new JSONObject();
        // Reports "1" only when isLogin is true and loginRole equals 1. For example, isLogin true
        // with loginRole 2, or with no stored role (which defaults to -1), sends "0".
        if (SPUtil.instance().getBooleanKey("isLogin", false) && SPUtil.instance().getIntKey("loginRole", -1) == 1) {
            try {
                jsonObject.put("isLogin","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                jsonObject.put("isLogin","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The page's listRefresh handler receives the JSON object as its only argument, and its
        // return value is only logged.
        webView.callHandler("listRefresh", new Object[]{jsonObject}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }

        });
    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        // 主动定位
        myLocationListener = new MyLocationListener();
        ProApplication.getInstance().initLocation();
        ProApplication.getInstance().startLocation(myLocationListener);
        // Unlike the list refresh, this flag checks isLogin only, so a logged-in user with
        // loginRole 2 still gets "1". The handler completes synchronously, before any location
        // result arrives.
        SendH5Model mSendH5Model = new SendH5Model();
        if (SPUtil.instance().getBooleanKey("isLogin", false)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLogin","1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(mSendH5Model.sendH5(jsonObject));
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isLogin","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(mSendH5Model.sendH5(jsonObject));
        }
    }

    /**
     * Holds the listener created by the latest getDataAsyn call.
     */
    private MyLocationListener myLocationListener;
    private class MyLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation bdLocation) {
            // 把定位结果发送给 H5，然后停止定位
            SendLocation mSendLocation = new SendLocation();
            // Concatenation with "" turns the doubles into strings; they are never empty, so a
            // failed fix is told by its error code and sends nothing.
            mSendLocation.latitude = "" + bdLocation.getLatitude();
            mSendLocation.longitude = "" + bdLocation.getLongitude();
            mSendLocation.city = bdLocation.getCity();
            mSendLocation.province = bdLocation.getProvince();
            // Only a fix with the success error code is forwarded. Gson turns the bean into JSON
            // text, which is reparsed into a JSONObject, the same argument type listRefresh
            // receives.
            if (bdLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && IsNullOrEmpty.checkIsStringNotNull(mSendLocation.latitude) && IsNullOrEmpty.checkIsStringNotNull(mSendLocation.longitude)) {

                try {
                    String SendLocationGson = GsonUtil.GsonString(mSendLocation);
                    JSONObject sendCacheObject = new JSONObject(SendLocationGson);
                    webView.callHandler("nativeSendLocation", new Object[]{sendCacheObject}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String onValue) {
                            LogUtil.i(TAG, "nativeSendLocation,onValue: " + onValue);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after every result, whether or not it was forwarded to the page.
            ProApplication.getInstance().stopLocation(this);
        }
    }
    /**
     * This and every later bridge callback is empty, so page calls to them have no native effect
     * here.
     */
    @Override
    public void setToken(Object args) {

    }
    @Override
    public void sendToLog(Object args) {

    }
    @Override
    public void getNativeCache(Object args, CompletionHandler<Object> handler) {

    }
    @Override
    public void sendNativeData(Object args) {

    }
    @Override
    public void goBackMainPage(Object args) {

    }
    @Override
    public void close(Object args) {

    }
    @Override
    public void closeWithCallback(Object args) {

    }
}
