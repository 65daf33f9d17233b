package com.quabetor.ycgj.affairs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabetor.ycgj.affairs.eventbusbeans.EventBusWXPayResult;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面
 *
 * WeChat opens this activity with the pay result after PaymentActivity's request. The result is
 * posted as EventBusWXPayResult, which PaymentActivity handles, and this page closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constants.APP_ID holds the appid PaymentActivity took from the server's pay pack.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // An intent that does not come from WeChat carries no result, so nothing would close
        // the page.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the latest call, and its result is handled the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i(TAG, ",onResp: errCode = " + resp.errCode);
        // Only pay responses are posted; any other response just closes the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventBusWXPayResult(resp.errCode));
        }
        finish();
    }
}
