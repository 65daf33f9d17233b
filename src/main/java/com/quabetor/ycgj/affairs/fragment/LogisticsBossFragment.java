package com.quabetor.ycgj.affairs.fragment;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseH5Fragment;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import wendu.dsbridge.CompletionHandler;

/**
 * 老板端首页：展示老板端H5页面（Constants.getBossH5Url）
 *
 * SlideMainActivity shows it for the boss role (loginRole 0). The page talks to the app through
 * the common DsBridge api; token and session codes are handled there.
 */
@Route(path = "/componentBoss/LogisticsBossFragment")
public class LogisticsBossFragment extends BaseH5Fragment implements BaseDsBridgeApiInterface {
    /**
     * hashCode in the tag tells apart log lines from separate instances, for example after the
     * fragment is recreated.
     */
    private String TAG = "LogisticsBossFragment:  " + hashCode();

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_h5_main;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void initData() {
        // super runs first so the base class finishes its own start-up before webView is used
        // here.
        super.initData();
        // Registered before loadUrl so the page's bridge calls resolve from the start.
        webView.addJavascriptObject(new BaseDsBridgeApi(getMyActivity(), this), "");
        webView.loadUrl(Constants.getBossH5Url());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again after a role switch: reload so the page reflects the current login.
        if (!hidden) {
            webView.reload();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        LogUtil.i(TAG, ",getDataAsyn: " + msg);
        // The home page is opened without data, so it is answered with an empty reply rather than
        // left waiting.
        SendH5Model sendH5Model = new SendH5Model();
        handler.complete(sendH5Model.sendH5(""));
    }

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void setToken(Object msg) {

    }

    /**
     * handler is never completed here, so a page waiting on this call gets no reply.
     */
    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void close(Object msg) {

    }

    @Override
    public void closeWithCallback(Object msg) {

    }
}
