/*
 * Fetches the number of waybills waiting for confirmation. It posts an otherwise empty body to
 * API_WAIT_CONFIRM_LIST_COUNT and reports the WaitConfirmListCountBean or the ApiException to the
 * InfoHint given at construction.
 */
package com.quabetor.ycgj.dispatcher.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.dispatcher.bean.WaitConfirmListCountBean;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class WaitConfirmListCountModel extends BaseModel {

    /**
     * Final, so one model always reports to the same listener; it is also passed to
     * postStrRequest.
     */
    private final InfoHint infoHint;

    public WaitConfirmListCountModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    /**
     * 获取待确认运单数量
     */
    public void getWaitConfirmListCount() {
        // No request fields are needed, but the empty object still goes through SetHeader so the
        // post carries the header.
        JSONObject jsonObject = new JSONObject();
        String json = ToJsonHeader.SetHeader(jsonObject);

        OkGoHelper.getInstance().postStrRequest(Constants.API_WAIT_CONFIRM_LIST_COUNT,json,infoHint)
                .execute(new JsonEntityCallback<WaitConfirmListCountBean>() {
                    @Override
                    protected void onCustomSuccess(Response<WaitConfirmListCountBean> response) {
                        // The parsed count bean is handed over unchanged.
                        infoHint.waitConfirmListCountSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException apiException) {
                        infoHint.waitConfirmListCountFailed(apiException);
                    }
                });
    }

    /**
     * Callers implement both callbacks: the first gets the parsed bean, the second the
     * ApiException.
     */
    public interface InfoHint{
        void waitConfirmListCountSuccess(WaitConfirmListCountBean waitConfirmListCountBean);
        void waitConfirmListCountFailed(ApiException baseBean);
    }
}
