/*
 * Asks the server for a trial VIP privilege and reports the BaseBean reply or an ApiException to
 * the InfoHint given at construction. applyTrialVip returns at once; the outcome arrives later
 * through JsonEntityCallback.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 申请试用特权
 *
 */
public class ApplyTrialVipModel extends BaseModel {
    private InfoHint infoHint;

    /**
     * onCustomSuccess feeds the first method with the parsed body and onCustomError feeds the
     * second with the error.
     */
    public interface InfoHint {
        /**
         * 获取试用特权成功
         */
        void getApplyTrialVipSuccessInfo(BaseBean data);

        /**
         * 获取试用特权失败
         */
        void getApplyTrialVipFailedInfo(ApiException e);
    }

    public ApplyTrialVipModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 获取申请试用特权
     */
    public void applyTrialVip() {
        // No fields are added, so SetHeader works on an empty object.
        JSONObject json = new JSONObject();
        String message = ToJsonHeader.SetHeader(json);
        // Posted to Constants.API_APPLY_TRIAL, with the hint given as the third argument to
        // postStrRequest.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_APPLY_TRIAL, message, infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.getApplyTrialVipSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getApplyTrialVipFailedInfo(e);
                    }
                });
    }
}
