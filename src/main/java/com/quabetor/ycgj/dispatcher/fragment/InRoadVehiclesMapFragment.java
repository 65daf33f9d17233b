/*
 * Shows the in-transit vehicle map as an H5 page and acts as the native side of its DSBridge
 * calls. initData registers a BaseDsBridgeApi that routes page calls back to this fragment's
 * BaseDsBridgeApiInterface methods, then loads the map URL. Each time the fragment comes back into
 * view, by resume or by being unhidden, it asks the page to run its listRefresh handler. Of the
 * bridge callbacks, only openLink and getDataAsyn do anything; the rest are empty.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.content.Intent;
import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.beans.H5ParseBean;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.utils.H5ParseUtil;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.DeliveryDetailsActivity;
import com.quabetor.ycgj.dispatcher.activity.UploadLocationActivity;
import com.quabetor.ycgj.dispatcher.activity.WaybillCarDetailActivity;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

//在途车辆地图模式
public class InRoadVehiclesMapFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "InRoadVehiclesMapFragment";

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
    }

    @Override
    protected void getViewOnClick(int v) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown sends a refresh. While webView is null the call is skipped,
        // and the page's reply is only logged.
        if (!hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
            if (webView == null) {
                return;
            }
            webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
                @Override
                public void onValue(String retValue) {
                    LogUtil.i(TAG, ",onValue: " + retValue);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume needs its own refresh, because Android calls onHiddenChanged only for show and
        // hide transactions, not when the fragment returns from another activity.
        if (webView == null) {
            return;
        }
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }
        });
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initData() {
        super.initData();
        // The bridge is registered before loadUrl, so it is in place when the page starts making
        // calls. The empty string registers its methods without a namespace.
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(DispatchH5Url.getVehicleMapMode());
    }

    @Override
    public void openLink(Object object) {
        // The three url values are distinct, so at most one activity starts, and an unmatched url
        // opens nothing. The whole raw message goes along as INTENT_H5_MESSAGE for the target
        // screen.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(object.toString());
        if (h5ParseBean.h5Url.equals("uploadLocation") ){
            Intent intent = new Intent(getActivity(),UploadLocationActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("deliveryDetails") ){
            Intent intent = new Intent(getActivity(),DeliveryDetailsActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("waybillCarDetail") ){
            Intent intent = new Intent(getActivity(),WaybillCarDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",object.toString());
            startActivity(intent);
        }
    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        // Completes at once with an empty payload wrapped by SendH5Model. The msg argument is not
        // read.
        handler.complete(new SendH5Model().sendH5(""));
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

    }
}
