/*
 * Hosts the in-transit flatbed list as an H5 page and registers the base DSBridge object with this
 * fragment as the callback target. On each resume, and each time the fragment becomes visible, it
 * calls the page's listRefresh handler with an empty-string argument, but skips the call while
 * webView is still null. An openLink request from the page opens either the waybill detail
 * activity or the vehicle-select upload activity, passing the raw argument string. A getDataAsyn
 * request is answered at once with sendH5 of an empty string.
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
import com.quabetor.ycgj.dispatcher.activity.UploadLocationSelectVehicleActivity;
import com.quabetor.ycgj.dispatcher.activity.WaybillDetailActivity;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

/** 在途平板车  列表模式*/
public class InRoadHandcartListFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    private static final String TAG = "InRoadHandcartListFragment";

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change from hidden to shown triggers a refresh; hiding the fragment leaves the
        // page alone.
        if (! hidden) {
            LogUtil.i(TAG, ",onHiddenChanged: " + "可见");
            // Returns early if the base class has not yet assigned webView.
            if (webView == null){
                return;
            }
            // The argument is an empty string, not a login flag, and the page's reply is only
            // logged.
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
        if (webView == null){
            return;
        }
        // Resuming sends the same refresh, so the list reloads after returning from a detail or
        // upload activity.
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                LogUtil.i(TAG, ",onValue: " + retValue);
            }

        });
    }

    @Override
    protected void initData() {
        super.initData();
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(DispatchH5Url.getHandcartListMode());

    }

    @Override
    public void openLink(Object args) {
        // The two name checks are independent, and any other h5Url starts nothing. h5Url must be
        // non-null because equals is called on it.
        H5ParseBean mH5ParseBean = H5ParseUtil.parsing(args.toString());
        //   运单详情页面
        if (mH5ParseBean.h5Url.equals("waybillDetail")) {
            Intent intent = new Intent(getActivity(), WaybillDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",args.toString());
            startActivity(intent);
        }
        //   上传位置页面
        if (mH5ParseBean.h5Url.equals("upLoadLocationSelectVehicle")) {
            Intent intent = new Intent(getActivity(), UploadLocationSelectVehicleActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE",args.toString());
            startActivity(intent);
        }
    }

    /**
     * sendToLog, sendNativeData and the callbacks after getDataAsyn are empty, so those page calls
     * have no native effect.
     */
    @Override
    public void sendToLog(Object args) {
    }

    @Override
    public void sendNativeData(Object args) {

    }

    @Override
    public void getDataAsyn(Object args, CompletionHandler<Object> handler) {
        // Completes synchronously with the wrapper that sendH5 builds from an empty payload.
        handler.complete(new SendH5Model().sendH5(""));
    }
    @Override
    public void setToken(Object args) {

    }

    @Override
    public void getNativeCache(Object args, CompletionHandler<Object> handler) {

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
