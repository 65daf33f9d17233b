/*
 * Requests the latest bulletin by posting a header-wrapped empty body to
 * Constants.API_MESSAGE_LATEST. Results are reported through a generic BaseMVCModel.BaseInfoHint
 * rather than a model-specific interface. Each callback carries requestId so one listener shared
 * by several models can tell which request answered. On success the whole Response is passed, not
 * just its body.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.LatestBulletinBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class LatestBulletinModel extends BaseModel {
    private BaseMVCModel.BaseInfoHint mInfoHint;
    /**
     * Set once in the constructor from this object's hashCode. It is public so the listener can
     * compare it with the id it receives in successInfo or failedInfo.
     */
    public int requestId;

    public LatestBulletinModel(BaseMVCModel.BaseInfoHint infoHint) {
        this.mInfoHint = infoHint;
        requestId = this.hashCode();
    }

    public void getLatestBulletin() {
        JSONObject jsonObject = new JSONObject();

        String request = ToJsonHeader.SetHeader(jsonObject);
        LogUtil.i("xxx");
        OkGoHelper.getInstance().postStrRequest(Constants.API_MESSAGE_LATEST, request, mInfoHint)
                .execute(new JsonEntityCallback<LatestBulletinBean>() {
                    @Override
                    protected void onCustomSuccess(Response<LatestBulletinBean> response) {
                        // Unlike the InfoHint models, the full Response is forwarded and the
                        // listener must call body() itself.
                        mInfoHint.successInfo(requestId, response);
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        mInfoHint.failedInfo(requestId, e);
                    }
                });
    }


}
