/*
 * Shows the payment-success page and clears the payment-flow screens on every way out. initData
 * reads the payAmt extra and registers the bridge, then loads the paySuccess page only when
 * isLogin() is true. getDataAsyn hands the amount to the page as JSON. The left title-bar button,
 * the page's close call and the hardware back key all run the same teardown. That teardown
 * finishes PaymentActivity, MemberCenterActivity, VipCountRecordActivity and the activity behind
 * the AddSpecialLineActivity route through AppStackManager, then finishes this screen.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.AppStackManager;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class PaySuccessActivity extends BaseH5Activity implements BaseDsBridgeApiInterface {
    private String TAG = "PaySuccessActivity:  " + hashCode();

    private String url;

    /**
     * Taken from the payAmt intent extra, and 0 when that extra is missing; it is passed to the
     * page as is.
     */
    private int payAmt;

    @Override
    protected void initData() {
        super.initData();

        payAmt = getIntent().getIntExtra("payAmt", 0);

        titleBar.setTitleContent("付款");

        // The page URL comes from the paySuccess name through DispatchH5Url rather than from an
        // intent message.
        url = DispatchH5Url.baseUrl("paySuccess");
        BaseDsBridgeApi baseDsBridgeApi = new BaseDsBridgeApi(this, this);
        webView.addJavascriptObject(baseDsBridgeApi, "");

        // The bridge is already registered; when isLogin() is false the page is never loaded and
        // the web view stays empty.
        if (isLogin()) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

                //关闭相关activity

                AppStackManager.getAppStackManager().finishActivity(PaymentActivity.class);
                AppStackManager.getAppStackManager().finishActivity(MemberCenterActivity.class);
                AppStackManager.getAppStackManager().finishActivity(VipCountRecordActivity.class);

                // The route path is turned into a Postcard; LogisticsCenter.completion fills in
                // its destination from ARouter's route table, so getDestination yields a class
                // that finishActivity can match.
                Postcard postcard = ARouter.getInstance().build("/componentDispatcher" + "/AddSpecialLineActivity");
                LogisticsCenter.completion(postcard);
                Class<?> targetClass = postcard.getDestination();
                AppStackManager.getAppStackManager().finishActivity(targetClass);

                // This screen finishes last, after the screens below it in the payment flow are
                // closed.
                finish();
            }
        });
    }

    @Override
    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    @Override
    public void setToken(Object msg) {

    }

    @Override
    public void sendNativeData(Object msg) {

    }

    @Override
    public void sendToLog(Object msg) {
        LogUtil.i(TAG, ",sendToLog: " + msg);

    }

    @Override
    public void closeWithCallback(Object msg) {

    }

    /**
     * Called by the page; msg is ignored and the same teardown runs as for the left button and the
     * back key.
     */
    @Override
    public void close(Object msg) {
        AppStackManager.getAppStackManager().finishActivity(PaymentActivity.class);
        AppStackManager.getAppStackManager().finishActivity(MemberCenterActivity.class);
        AppStackManager.getAppStackManager().finishActivity(VipCountRecordActivity.class);

        Postcard postcard = ARouter.getInstance().build("/componentDispatcher" + "/AddSpecialLineActivity");
        LogisticsCenter.completion(postcard);
        Class<?> targetClass = postcard.getDestination();
        AppStackManager.getAppStackManager().finishActivity(targetClass);

        finish();
    }

    @Override
    public void goBackMainPage(Object msg) {

    }

    @Override
    public void openLink(Object msg) {

    }

    @Override
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        LogUtil.i(TAG, ",getDataAsyn: " + msg);

        // For payAmt 2500 the page receives {"payAmt":2500}; the page's own msg argument is only
        // logged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payAmt", payAmt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (IsNullOrEmpty.checkIsStringNotNull(jsonObject.toString())) {
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    protected void getViewOnClick(int viewId) {

    }

    //控制手机屏幕返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the default handling in super does not run on
        // top of the teardown; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AppStackManager.getAppStackManager().finishActivity(PaymentActivity.class);
            AppStackManager.getAppStackManager().finishActivity(MemberCenterActivity.class);
            AppStackManager.getAppStackManager().finishActivity(VipCountRecordActivity.class);

            Postcard postcard = ARouter.getInstance().build("/componentDispatcher" + "/AddSpecialLineActivity");
            LogisticsCenter.completion(postcard);
            Class<?> targetClass = postcard.getDestination();
            AppStackManager.getAppStackManager().finishActivity(targetClass);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
