/*
 * Hosts the web page where the user confirms a QR-code login, using the qrCodeId and appConfirmId
 * that ScanActivity passes in its intent. initData sets up the title bar, registers a
 * BaseDsBridgeApi built with this activity, and loads the page from DispatchH5Url. Page scripts
 * call the public methods here: getDataAsyn returns appConfirmId wrapped by SendH5Model, and
 * sendToLog writes to the log. Leaving the page, by the title-bar back button or the hardware back
 * key, first sends a cancel-scan request for qrCodeId. The activity finishes only when that
 * request succeeds; on failure it stays open and shows the error.
 */
package com.quabetor.ycgj.affairs.activity;

import android.view.KeyEvent;
import android.view.View;

import com.quabetor.ycgj.affairs.R;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.model.CancelScanLoginModel;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

//扫描二维码登录界面
public class ScanCodeLoginActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, CancelScanLoginModel.InfoHint {

    private CancelScanLoginModel cancelScanLoginModel = new CancelScanLoginModel(this);
    /**
     * The hashCode is part of the tag so log lines from different instances of this page can be
     * told apart.
     */
    private String TAG = "ScanCodeLoginActivity:  " + this.hashCode();
    private String qrCodeId, appConfirmId;

    @Override
    protected void initData() {
        super.initData();
        LoadingUtils.getInstance().initLoading(this, webView);
        setAndroidNativeLightStatusBar(true);
        // Both values come from ScanActivity's intent and are null if either extra is missing.
        qrCodeId = getIntent().getStringExtra("qrCodeId");
        appConfirmId = getIntent().getStringExtra("appConfirmId");
        titleBar.setTitleBackground(R.color.color_FFFFFF);
        titleBar.setTitleContent("扫码登录");
        titleBar.setTitleContentColor(getResources().getColor(R.color.color_333333));
        titleBar.setLeftImage(R.drawable.affairs_nav_back_b);
        String url = DispatchH5Url.getScanCodeLogin();
        // The bridge object is registered before loadUrl so it is already in place when the page's
        // scripts run.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                LoadingUtils.getInstance().show(ScanCodeLoginActivity.this, 4);
                cancelScanLoginModel.getCancelScan(qrCodeId);
            }
        });
    }

    @Override
    protected void getViewOnClick(int vId) {

    }

    //webView加载的界面所能调用的方法
    /**
     * JS异步调用的方法，回调数据
     */
    public void getDataAsyn(Object msg, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();
        if (IsNullOrEmpty.checkIsStringNotNull(appConfirmId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appConfirmId", appConfirmId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.complete(sendH5Model.sendH5(jsonObject));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }

    }

    /**
     * JS调用的方法，打印log到Android日志控制台
     */
    public void sendToLog(Object msg) {
        // Messages from the page are logged under this instance's TAG.
        LogUtil.i(TAG, ",sendToLog: " + msg);
    }

    public void getNativeCache(Object msg, CompletionHandler<Object> handler) {

    }

    /**
     * JS发送过来的数据，Android不做返回
     */
    public void sendNativeData(Object msg) {

    }

    public void openLink(Object msg) {

    }

    public void close(Object msg) {

    }

    public void closeWithCallback(Object msg) {

    }

    public void goBackMainPage(Object msg) {

    }

    public void setToken(Object msg) {

    }

    //手机点击返回按钮时生效
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not close right away. It
        // closes only in cancelScanLoginSuccess.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LoadingUtils.getInstance().show(this, 4);
            cancelScanLoginModel.getCancelScan(qrCodeId);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void cancelScanLoginSuccess(BaseBean response) {
        LoadingUtils.getInstance().show(this, 0);
        // finish is called only after the server has confirmed the cancel.
        finish();
    }

    @Override
    public void cancelScanLoginFailed(ApiException e) {
        // The page stays open, so the user can press back again to retry the cancel.
        LoadingUtils.getInstance().show(this, 0);
        ToastUtils.show(e.message);
    }
}
