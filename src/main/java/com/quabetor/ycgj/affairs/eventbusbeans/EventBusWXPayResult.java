package com.quabetor.ycgj.affairs.eventbusbeans;

/**
 * 微信支付结果
 *
 * errCode as WeChat answers it: 0 success, -1 error, -2 cancelled by the user.
 */
public class EventBusWXPayResult {

    /**
     * Only 0 means the payment went through; treat any other code as not paid.
     */
    private int errCode;

    public EventBusWXPayResult(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
