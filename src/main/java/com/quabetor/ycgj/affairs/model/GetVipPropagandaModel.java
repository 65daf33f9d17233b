/*
 * Loads the VIP propaganda data. The request method posts a header-wrapped empty JSON body to
 * Constants.API_MESSAGE_VIP through OkGoHelper. It forwards either the parsed GetVipPropagandaBean
 * body or the ApiException to the InfoHint passed to the constructor.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetVipPropagandaBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class GetVipPropagandaModel extends BaseModel {

    private InfoHint infoHint;

    public GetVipPropagandaModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void request() {
        JSONObject jsonObject = new JSONObject();
        // Nothing is added to the object before wrapping, so the server receives only the header
        // that SetHeader builds.
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_MESSAGE_VIP, request, infoHint)
                .execute(new JsonEntityCallback<GetVipPropagandaBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetVipPropagandaBean> response) {
                        infoHint.getVipPropagandaSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getVipPropagandaFailedInfo(e);
                    }
                });
    }

    /**
     * Callback pair the caller implements. The instance also goes to postStrRequest together with
     * the request string.
     */
    public interface InfoHint {
        void getVipPropagandaSuccessInfo(GetVipPropagandaBean response);

        void getVipPropagandaFailedInfo(ApiException e);
    }
}
