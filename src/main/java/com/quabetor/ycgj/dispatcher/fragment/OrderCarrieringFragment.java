/*
 * Hosts an H5 page from DispatchH5Url in the base fragment's WebView and bridges it to native
 * screens and GPS. The page loads once, and only when the user is logged in. The page's
 * listRefresh handler is called on resume, on becoming visible and on a refresh event. When the
 * page asks for its location through the inner bridge object, its handler is kept in a field and a
 * location request starts under this fragment's hash code; the matching EventBusGPS event later
 * completes that handler with a JSON object. openLink maps page route names to native activities.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.beans.SendLocation;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusGPS;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusPutCarRefresh;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.AppHomeInfoConfigUtil;
import com.quabetor.ycgj.affairs.utils.GaoDeLocationUtil;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.CompleteVinActivity;
import com.quabetor.ycgj.dispatcher.activity.ConfirmAcceptOrderActivity;
import com.quabetor.ycgj.dispatcher.activity.DeliveryDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.OfficialWelfareGroupActivity;
import com.quabetor.ycgj.dispatcher.activity.SelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.SettingCarIsPeopleActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class OrderCarrieringFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "OrderCarrieringFragment";

    /**
     * Load counter: webViewLoad only loads while it is 0, so the URL is loaded at most once per
     * fragment instance and later calls only refresh.
     */
    private int isLoad = 0;

    /**
     * Captured once at construction and passed as the request id to
     * GaoDeLocationUtil.startLocation; onEventBusGPS ignores GPS events whose index differs, so
     * results tagged for other requesters are dropped.
     */
    private int hashCode = hashCode();
    /**
     * Handler from the page's most recent getLocation call; a later call replaces it, and
     * onEventBusGPS completes whichever one is stored.
     */
    private CompletionHandler<Object> completionHandler;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible does work; hiding does nothing beyond the base class.
        if (hidden == false) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            // The WebView may not exist yet when visibility changes, so return before touching it.
            if (webView == null) {
                return;
            }

            if (isLogin()) {
                // Loads the page if the first load was held back until login, then asks the page
                // to reload its list; the reply is only logged.
                webViewLoad();
                webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String data) {
                        LogUtil.i(TAG, ",onValue: " + data);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the held-back first load on every resume, so a page skipped while logged out
        // appears once the user is logged in.
        webViewLoad();
        if (isLogin()) {
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String data) {
                    LogUtil.i(TAG, ",onValue: " + data);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers the bridge object under the empty namespace, so the page calls its methods by
        // bare name; here registration comes before webViewLoad.
        webView.addJavascriptObject(new PutCarFragmentDsBridgeApi(getMyActivity(), this), "");
        webViewLoad();
    }

    /**
     * Example: logged out at initData leaves isLoad at 0; after login, the next onResume or
     * visibility change loads the URL and sets isLoad to 1, after which this does nothing.
     */
    private void webViewLoad() {
        if (isLogin() && isLoad == 0) {
            webView.loadUrl(DispatchH5Url.getOrderCarrieringUrl());
            isLoad++;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int id) {

    }


    /**
     * Runs on the main thread because WebView calls must be made there; it refreshes without
     * checking login or load state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusPutCarRefresh eventBusPutCarRefresh) {

        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String data) {
                LogUtil.i(TAG, ",onValue: " + data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusGPS(EventBusGPS eventBusGPS) {
        if (eventBusGPS.getIndex() == hashCode) {
            LogUtil.i(TAG, ",onEventBusGPS: ");
            AMapLocation location = eventBusGPS.getLocation();
            // A location type of 0 still answers the page's call, with the empty object "{}", so
            // the page is not left waiting.
            if (location.getLocationType() == 0) {
                completionHandler.complete(new JSONObject().toString());
                return;
            }

            SendLocation sendLocation = new SendLocation();
            sendLocation.latitude = "" + location.getLatitude();
            sendLocation.longitude = "" + location.getLongitude();
            if (!IsNullOrEmpty.checkIsStringNotNull(sendLocation.latitude) || !IsNullOrEmpty.checkIsStringNotNull(sendLocation.longitude)) {
                return;
            }
            try {
                // Builds the payload the page reads: district, city and province names, lat and
                // lng as strings, the address, speed under the key mph and bearing under
                // direction, numbers turned to text by concatenation or String.valueOf.
                JSONObject obj = new JSONObject();
                obj.put("areaName", location.getDistrict());
                obj.put("cityName", location.getCity());
                obj.put("provName", location.getProvince());
                obj.put("lat", "" + location.getLatitude());
                obj.put("lng", "" + location.getLongitude());
                obj.put("address", location.getAddress());

                obj.put("mph", String.valueOf(location.getSpeed()));
                obj.put("direction", String.valueOf(location.getBearing()));
                obj.put("condition ", "");

                LogUtil.i(TAG, ",onEventBusGPS: " + obj.toString());
                completionHandler.complete(obj.toString());
            } catch (Exception e) {
                e.printStackTrace();

                completionHandler.complete(new JSONObject().toString());
            }
        }
    }


    /**
     * Bridge object exposed to the page; adds getLocation to the shared API, which starts an
     * asynchronous fix instead of answering at once.
     */
    private class PutCarFragmentDsBridgeApi extends BaseDsBridgeApi {
        public PutCarFragmentDsBridgeApi(Activity activity, BaseDsBridgeApiInterface baseWebViewApi) {
            super(activity, baseWebViewApi);
        }

        @JavascriptInterface
        public void getLocation(Object data, CompletionHandler<Object> handler) {
            LogUtil.i(TAG, ",getLocation: 走了吗");
            // Stores the handler before starting location so the later GPS event has one to
            // complete; the reply comes from onEventBusGPS, not from here.
            completionHandler = handler;

            GaoDeLocationUtil.getInstance().initLocation(OrderCarrieringFragment.this.getContext());
            GaoDeLocationUtil.getInstance().startLocation(hashCode);
        }
    }

    @Override
    public void close(Object data) {

    }

    @Override
    public void closeWithCallback(Object data) {

    }

    @Override
    public void goBackMainPage(Object data) {

    }

    @Override
    public void openLink(Object data) {
        // Parses the page's message and opens the activity whose route name matches h5Url; the
        // checks are separate ifs, but one value matches one name at most, and an unknown name
        // opens nothing. Every target except welfare gets the raw message under INTENT_H5_MESSAGE.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(data.toString());
        if (h5ParseBean.h5Url.equals("settingCarIsPeople")) {
            Intent intent= new Intent(getMyActivity(),SettingCarIsPeopleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",data.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("deliveryDetails")) {
            Intent intent= new Intent(getMyActivity(),DeliveryDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",data.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("completeVin")) {
            Intent intent= new Intent(getMyActivity(),CompleteVinActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",data.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("selectVehicle")) {
            Intent intent= new Intent(getMyActivity(),SelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",data.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("confirmAcceptOrder")) {
            Intent intent= new Intent(getMyActivity(),ConfirmAcceptOrderActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",data.toString());
            startActivity(intent);
        }
        //发车福利
        if (h5ParseBean.h5Url.equals("welfare")) {
            Intent intent= new Intent(getMyActivity(),OfficialWelfareGroupActivity.class);
            startActivity(intent);
        }


    }

    @Override
    public void getNativeCache(Object data, CompletionHandler<Object> handler) {

    }

    @Override
    public void sendToLog(Object data) {

    }

    @Override
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {
        // The cached home config is appended to this object, which is pushed to the page through
        // nativeSendToH5 after the handler has been answered with SendH5Model's payload.
        JSONObject jsonObject = new JSONObject();
        try {
            AppHomeInfoConfigUtil.appendCachedConfig(jsonObject);
            handler.complete(new SendH5Model().sendH5(""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.callHandler("nativeSendToH5", new Object[]{jsonObject}, new OnReturnValue<String>() {
            @Override
            public void onValue(String data) {
                LogUtil.i(TAG, ",onValue: " + data);
            }
        });

    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void sendNativeData(Object data) {

    }
}
