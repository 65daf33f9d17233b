/*
 * Hosts a payment web page and carries out the payment the page asks for. initData reads a JSON
 * extra with url, title and data, loads the page, and registers this activity as the JavaScript
 * bridge handler. The page then pulls the stored data through getDataAsyn and starts a payment
 * through sendNativeData. WeChat results come back as an EventBusWXPayResult event, and Alipay
 * results come back as a message posted to mHandler from a background thread; on success, both
 * open PaySuccessActivity with the last payAmt. payType and payAmt are kept in fields so that the
 * result handlers, which run later, can read them.
 */
package com.quabetor.ycgj.affairs.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quabetor.ycgj.affairs.alipay.PayResult;
import com.quabetor.ycgj.affairs.base.BaseH5Activity;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApi;
import com.quabetor.ycgj.affairs.dsbridge.BaseDsBridgeApiInterface;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusVipRefresh;
import com.quabetor.ycgj.affairs.eventbusbeans.EventBusWXPayResult;
import com.quabetor.ycgj.affairs.model.SendH5Model;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.url.DispatchH5Url;
import com.quabetor.ycgj.affairs.views.TitleBarView;
import com.quabetor.ycgj.component.commonutils.HandlerUtils;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToastUtils;
import com.quabetor.ycgj.pagestatus.LoadingUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class PaymentActivity extends BaseH5Activity implements BaseDsBridgeApiInterface, HandlerUtils.OnReceiveMessageListener {
    /**
     * Adding hashCode to the tag keeps log lines from different instances of this activity apart.
     */
    private String TAG = "PaymentActivity:  " + this.hashCode();
    private String h5Url;
    private String h5Title;
    private String itemH5Url;
    /**
     * Set by sendNativeData: 1 selects WeChat and 2 selects Alipay, and any other value starts no
     * payment.
     */
    private int payType;
    /**
     * Must be above 0 for either payment to start; the value is later forwarded to
     * PaySuccessActivity.
     */
    private int payAmt;

    /**
     * 微信支付
     */
    private IWXAPI msgApi;
    /**
     * 支付宝支付结果消息
     */
    private static final int SDK_PAY_FLAG = 1; // 支付宝支付

    /**
     * The "data" member of the launch JSON, kept as read and handed to the page when it calls
     * getDataAsyn.
     */
    private Object h5JsonData;

    /**
     * Receives the Alipay result message posted from the payment thread and passes it on to
     * handlerMessage.
     */
    private HandlerUtils.HandlerHolder mHandler = new HandlerUtils.HandlerHolder(this);

    @Override
    protected void initData() {
        super.initData();
        // Must run before the title and URL are used, because it is what fills h5Title, h5Url and
        // h5JsonData.
        getOpenData();

        titleBar.setTitleContent(h5Title);

        //加载页面
        String url = DispatchH5Url.baseUrl(h5Url);
        // Registers this activity, as the BaseDsBridgeApiInterface, to handle calls from page
        // scripts under the empty namespace.
        webView.addJavascriptObject(new BaseDsBridgeApi(this, this), "");
        webView.loadUrl(url);

        //初始化 loading
        LoadingUtils.getInstance().initLoading(this, rlBase);
    }

    private void getOpenData() {
        // The extra is expected to be a JSON object with "url", "title" and "data". On a
        // JSONException the stack trace is printed and any field not yet reached keeps its old
        // value; for example, a missing "title" leaves h5Url set but h5Title null.
        String dataString = getIntent().getStringExtra("INTENT_H5_MESSAGE");
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            h5Url = jsonObject.getString("url");
            h5Title = jsonObject.getString("title");
            h5JsonData = jsonObject.get("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setOnButtonClickListener(new TitleBarView.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getViewOnClick(int id) {

    }

    @Override
    public void close(Object object) {

    }

    @Override
    public void closeWithCallback(Object object) {
        // Finishes first, then posts EventBusVipRefresh so that listeners reload membership data
        // once the payment page closes.
        finish();
        //刷新会员信息
        EventBus.getDefault().post(new EventBusVipRefresh());
    }

    @Override
    public void openLink(Object object) {
        // Stores the link's "url" in itemH5Url, and only the value "agreement" leads anywhere. The
        // whole link JSON is passed on unchanged as AgreementActivity's launch extra.
        parsing(object.toString());
        if ("agreement".equals(itemH5Url)) {
            Intent intent = new Intent(PaymentActivity.this, AgreementActivity.class);
            intent.putExtra("INTENT_H5_MESSAGE", object.toString());
            startActivity(intent);
        }
    }

    private void parsing(String dataString) {
        LogUtil.i(TAG, ",getOpenData: dataString:   " + dataString);
        // An empty string returns early and leaves itemH5Url as it was, so openLink compares
        // against the value from the previous link.
        if (IsNullOrEmpty.checkIsStringIsNull(dataString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            itemH5Url = jsonObject.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setToken(Object object) {

    }

    @Override
    public void sendToLog(Object object) {

    }

    @Override
    public void getDataAsyn(Object object, CompletionHandler<Object> handler) {
        SendH5Model sendH5Model = new SendH5Model();

        // Answers the page with the stored "data" object when it is present and non-empty,
        // otherwise with an empty string; both are wrapped by SendH5Model.sendH5.
        if (h5JsonData != null && IsNullOrEmpty.checkIsStringNotNull(h5JsonData.toString())) {
            handler.complete(sendH5Model.sendH5((JSONObject) h5JsonData));
        } else {
            handler.complete(sendH5Model.sendH5(""));
        }
    }

    @Override
    public void getNativeCache(Object object, CompletionHandler<Object> handler) {

    }

    @Override
    public void goBackMainPage(Object object) {

    }

    @Override
    public void sendNativeData(Object object) {
        LogUtil.i(TAG, ",sendNativeData: " + object.toString());
        // Expects JSON with "payType", "payAmt" and a "wxPayPack" or "aliPayPack" object. A
        // missing key throws a JSONException, which is caught and logged after any fields already
        // assigned, so payType can change even when no payment starts.
        if (IsNullOrEmpty.checkIsStringIsNull(object.toString())) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            payType = jsonObject.getInt("payType");
            payAmt = jsonObject.getInt("payAmt");
            // A zero or negative amount, such as payAmt 0, skips both branches, so nothing is sent
            // to either SDK.
            if (payAmt > 0) {
                if (payType == 1) {
                    JSONObject wxPayPack = jsonObject.getJSONObject("wxPayPack");
                    // Stores the pack's appid in the shared Constants.APP_ID before creating the
                    // API with it, so other code reading Constants.APP_ID sees this value
                    // afterwards.
                    Constants.APP_ID = wxPayPack.getString("appid");
                    msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
                    // Without the WeChat app installed, no request is sent and only a toast is
                    // shown.
                    if (msgApi.isWXAppInstalled()) {
                        goWeXinPay(wxPayPack);
                    } else {
                        mToast("未安装微信！");
                    }
                }

                if (payType == 2) {
                    JSONObject aliPayPack = jsonObject.getJSONObject("aliPayPack");
                    String formData = aliPayPack.getString("formData");
                    goAliPay(formData);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The order string taken from "formData" is passed unchanged to PayTask.payV2.
     */
    private void goAliPay(String payInfo) {

        final String orderInfo = payInfo;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentActivity.this);
                // payV2 blocks until the Alipay flow returns, which is why it runs on its own
                // thread and hands the result map back through mHandler with what set to
                // SDK_PAY_FLAG.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies each pack field into a PayReq. If any key is missing, an exception is thrown and
     * logged and no request goes out. registerApp is called with the same appid before sendReq.
     */
    private void goWeXinPay(JSONObject wxPayPack) {
        PayReq request = new PayReq();
        try {
            request.appId = wxPayPack.getString("appid");
            request.partnerId = wxPayPack.getString("partnerid");
            request.prepayId = wxPayPack.getString("prepayid");
            request.nonceStr = wxPayPack.getString("noncestr");
            request.timeStamp = wxPayPack.getString("timestamp");
            request.packageValue = wxPayPack.getString("package");
            request.sign = wxPayPack.getString("sign");
            request.extData = "app data"; // optional

            msgApi.registerApp(wxPayPack.getString("appid"));
            msgApi.sendReq(request);
            LogUtil.i(TAG, "----------" + request.partnerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the WeChat result on the main thread. Code 0 opens PaySuccessActivity with payAmt,
     * -1 is only logged, -2 shows a cancel toast, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWXPayResult wxPayResult) {
        if (wxPayResult.getErrCode() == 0) {
            LogUtil.i(TAG, ",onEventMainThread: 支付成功");
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("payAmt", payAmt);
            startActivity(intent);
        }

        if (wxPayResult.getErrCode() == -1) {
            LogUtil.i(TAG, ",onEventMainThread: 签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等");
        }
        if (wxPayResult.getErrCode() == -2) {
            LogUtil.i(TAG, ",onEventMainThread: 取消支付");
            Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // Maps the Alipay status: "9000" opens PaySuccessActivity with payAmt, and "4000"
            // shows nothing. Any other status, such as "8000", shows the SDK's memo text as a
            // toast when the memo is non-empty.
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                String memo = payResult.getMemo();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Intent intent = new Intent(this, PaySuccessActivity.class);
                    intent.putExtra("payAmt", payAmt);
                    startActivity(intent);
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    // 不提示

                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (memo == null || TextUtils.isEmpty(memo)) {

                    } else {
                        ToastUtils.show(memo);
                    }
                }
            }
            break;
        }
    }

}
