/*
 * Asks the server for a message count by posting a header-wrapped empty body to
 * Constants.API_MSG_COUNT. The answer goes to a shared BaseMVCModel.BaseInfoHint, tagged with
 * requestId. On success the full Response typed as MsgCountResponseBean is forwarded; on failure
 * the ApiException is.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.MsgCountResponseBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class MsgCountModel extends BaseModel {
    /**
     * The object's hashCode, taken once in the constructor. It is public so a listener serving
     * several models can match the id passed back in successInfo and failedInfo.
     */
    public int requestId;
    private BaseMVCModel.BaseInfoHint mInfoHint;

    public MsgCountModel(BaseMVCModel.BaseInfoHint infoHint) {
        this.mInfoHint = infoHint;
        requestId = this.hashCode();
    }

    /***
     * 获取消息数量
     */
    public void getMSGCount() {
        JSONObject jsonObject = new JSONObject();
        // No fields are added, so only the header from SetHeader is sent.
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_MSG_COUNT, request, mInfoHint)
                .execute(new JsonEntityCallback<MsgCountResponseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<MsgCountResponseBean> response) {
                        mInfoHint.successInfo(requestId, response);
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        mInfoHint.failedInfo(requestId, e);
                    }
                });
    }


}
