/*
 * Requests the VIP account data by posting a header-wrapped empty JSON body to
 * Constants.API_VIP_ACCOUNT. The InfoHint supplied in the constructor is the only listener: it
 * gets the parsed GetVipAccountBean body on success or the ApiException on failure.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetVipAccountBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class GetVipAccountModel extends BaseModel {

    private InfoHint infoHint;

    public GetVipAccountModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void getVipAccount() {
        JSONObject jsonObject = new JSONObject();
        // The request carries no fields of its own; the string sent is just the empty object after
        // ToJsonHeader.SetHeader.
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_VIP_ACCOUNT, request, infoHint)
                .execute(new JsonEntityCallback<GetVipAccountBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetVipAccountBean> response) {
                        infoHint.getVipAccountSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getVipAccountFailedInfo(e);
                    }
                });
    }

    /**
     * Implemented by the caller. It is also passed into postStrRequest, not only used by the
     * callbacks below.
     */
    public interface InfoHint {
        void getVipAccountSuccessInfo(GetVipAccountBean response);

        void getVipAccountFailedInfo(ApiException e);
    }
}
