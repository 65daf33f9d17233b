/*
 * Looks up an order's status by its order number and reports the parsed bean or the ApiException
 * to the InfoHint given at construction. getOrderStatus returns at once, and the reply arrives
 * later through JsonEntityCallback.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetEnquiryOrderStatusOrOrderStatusBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class GetOrderStatusModel extends BaseModel {
    private InfoHint infoHint;

    /**
     * Success gets only the parsed body, not the Response, and failure gets the ApiException from
     * onCustomError.
     */
    public interface InfoHint {
        /**
         * 获取订单状态成功
         */
        void getOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean data);

        /**
         * 获取订单状态失败
         */
        void getOrderStatusFailed(ApiException e);
    }

    public GetOrderStatusModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 获取订单状态
     *
     * @param orderNo orderNo
     */
    public void getOrderStatus(String orderNo) {
        JSONObject json = new JSONObject();
        // orderNo goes in under "orderNo" before SetHeader runs, so the wrapped message includes
        // it.
        ToJsonHeader.putJsonObject(json, "orderNo", orderNo);
        String message = ToJsonHeader.SetHeader(json);
        // Apart from the Constants.API_GET_ORDER_STATUS URL, the request is the same as in
        // GetEnquiryOrderStatusModel, and so is the bean type it parses.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_GET_ORDER_STATUS, message, infoHint)
                .execute(new JsonEntityCallback<GetEnquiryOrderStatusOrOrderStatusBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetEnquiryOrderStatusOrOrderStatusBean> response) {
                        infoHint.getOrderStatusSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getOrderStatusFailed(e);
                    }
                });
    }
}
