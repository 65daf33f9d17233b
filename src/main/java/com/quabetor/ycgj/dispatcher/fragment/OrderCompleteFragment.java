/*
 * Loads the carefreeOrderList H5 page into the base fragment's WebView once the user is logged in,
 * under a title bar whose right button opens OrderCompleteHouseActivity. The page's listRefresh
 * handler is called on resume when logged in and on every visibility change. openLink maps three
 * page route names to native activities that receive the raw message. The bridge is the plain
 * BaseDsBridgeApi with this fragment as its interface, and getDataAsyn answers with SendH5Model's
 * payload.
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
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.dispatcher.R;
import com.quabetor.ycgj.dispatcher.activity.CarefreeOrderCarListActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeOrderDetailActivity;
import com.quabetor.ycgj.dispatcher.activity.CarefreeUploadLocActivity;
import com.quabetor.ycgj.dispatcher.activity.OrderCompleteHouseActivity;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class OrderCompleteFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    private static final String TAG = "OrderCompleteFragment";
    public TitleBarView titleBar;

    /**
     * Load counter: the URL is loaded only while it is 0, so at most once per fragment instance,
     * and only after login.
     */
    private int isLoad = 0;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_layout_order_complete;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // initData and initListener both dereference titleBar, so they rely on this lookup having
        // run first.
        titleBar = view.findViewById(R.id.custom_title_bar);
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitleContent("无忧订单");
        // Hides the back icon and shows the right text, which initListener wires to
        // OrderCompleteHouseActivity.
        titleBar.setLeftIconVisible(false);
        titleBar.setRightText("管家订单");
        titleBar.setRightTextVisible(true);
        // Registers the shared bridge under the empty namespace and passes this fragment as the
        // interface implementation, so page calls such as openLink and getDataAsyn land here.
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webViewLoad();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            LogUtil.i(TAG, ",onHiddenChanged: 可见");
        } else {
            LogUtil.i(TAG, ",onHiddenChanged: 不可见");
        }
        // Runs on both showing and hiding, and sends listRefresh without a login check;
        // webViewLoad still guards the first load.
        webViewLoad();
        webView.callHandler("listRefresh", new Object[]{""}, new OnReturnValue<String>() {
            @Override
            public void onValue(String data) {
                LogUtil.i(TAG, ",onValue: " + data);
            }
        });
    }

    /**
     * Example: logged out at initData keeps isLoad at 0; the first onResume or visibility change
     * after login loads the page and sets it to 1.
     */
    private void webViewLoad() {
        if (isLogin() && isLoad == 0) {
            webView.loadUrl(DispatchH5Url.baseUrl("carefreeOrderList"));
            isLoad++;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                Intent intent = new Intent(getActivity(), OrderCompleteHouseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {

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
        // Each route check is a separate if, but h5Url equals one name at most, so at most one
        // activity starts; unknown names do nothing, and all three targets get the raw message
        // under INTENT_H5_MESSAGE.
        H5ParseBean h5ParseBean = H5ParseUtil.parsing(data.toString());

        if (h5ParseBean.h5Url.equals("carefreeuploadLoc")) {
            Intent intent = new Intent(getMyActivity(), CarefreeUploadLocActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }

        if (h5ParseBean.h5Url.equals("carefreeOrderDetail")) {
            //无忧订单详情
            Intent intent = new Intent(getMyActivity(), CarefreeOrderDetailActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
            startActivity(intent);
        }
        if (h5ParseBean.h5Url.equals("carefreeOrderCarList")) {
            Intent intent = new Intent(getMyActivity(), CarefreeOrderCarListActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", data.toString());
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
    public void getDataAsyn(Object data, CompletionHandler<Object> handler) {//h5 调用此函数
        // Answers the page's request at once with SendH5Model's payload for an empty argument; the
        // incoming data is ignored.
        handler.complete(new SendH5Model().sendH5(""));
    }

    @Override
    public void setToken(Object data) {

    }

    @Override
    public void sendNativeData(Object data) {

    }
}
