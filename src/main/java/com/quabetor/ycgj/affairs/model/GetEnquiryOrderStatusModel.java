/*
 * Looks up the status of an enquiry order by its order number and reports the parsed bean or the
 * ApiException to the InfoHint given at construction. getEnquiryOrderStatus returns at once, and
 * the result arrives later through JsonEntityCallback.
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

public class GetEnquiryOrderStatusModel extends BaseModel {
    private InfoHint infoHint;

    /**
     * The success bean type GetEnquiryOrderStatusOrOrderStatusBean is the same one
     * GetOrderStatusModel uses, so one parser serves both replies.
     */
    public interface InfoHint {
        /**
         * 获取询价订单状态成功
         */
        void getEnquiryOrderStatusSuccess(GetEnquiryOrderStatusOrOrderStatusBean data);

        /**
         * 获取询价订单状态失败
         */
        void getEnquiryOrderStatusFailed(ApiException e);
    }

    public GetEnquiryOrderStatusModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 获取询价订单状态
     *
     * @param orderNo orderNo
     */
    public void getEnquiryOrderStatus(String orderNo) {
        JSONObject json = new JSONObject();
        // orderNo goes in under "orderNo" before SetHeader runs, so the wrapped message carries
        // it.
        ToJsonHeader.putJsonObject(json, "orderNo", orderNo);
        String message = ToJsonHeader.SetHeader(json);
        // Sent to Constants.API_GET_ENQUIRY_ORDER_STATUS; apart from this URL, the request matches
        // GetOrderStatusModel.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_GET_ENQUIRY_ORDER_STATUS, message, infoHint)
                .execute(new JsonEntityCallback<GetEnquiryOrderStatusOrOrderStatusBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetEnquiryOrderStatusOrOrderStatusBean> response) {
                        infoHint.getEnquiryOrderStatusSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getEnquiryOrderStatusFailed(e);
                    }
                });
    }
}
