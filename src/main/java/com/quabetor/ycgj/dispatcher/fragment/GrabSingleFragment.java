/*
 * Hosts the grab-order list as an H5 page in the base class's webView. It registers the base
 * DSBridge object, with this fragment as the callback target, and then loads the list URL. Every
 * bridge callback is empty, so calls from the page to native code do nothing here. Unlike the
 * other list fragments, it does not refresh the page on resume and does not clear the cache.
 */
package com.quabetor.ycgj.dispatcher.fragment;

import android.view.View;

import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.dispatcher.R;

import wendu.dsbridge.CompletionHandler;

public class GrabSingleFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void getViewOnClick(int id) {

    }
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
        // Registered before loadUrl, so the bridge is in place when the page's script starts.
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(DispatchH5Url.getGrabListUrl());
    }

    @Override
    public void openLink(Object args) {

    }

    @Override
    public void sendToLog(Object args) {

    }

    @Override
    public void sendNativeData(Object args) {

    }

    @Override
    public void getDataAsyn(Object args, CompletionHandler<Object> handler) {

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
