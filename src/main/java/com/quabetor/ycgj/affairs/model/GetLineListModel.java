/*
 * Fetches the line list and reports to a BaseMVCModel.BaseInfoHint with requestId, so a hint
 * shared by several models can tell which request answered. Success hands over the whole Response,
 * and failure hands over the ApiException.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetLineListBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 获取线路列表
 *
 */
public class GetLineListModel extends BaseModel {
    private BaseMVCModel.BaseInfoHint mInfoHint;
    /**
     * Taken from this object's hashCode at construction, so every reply from this instance carries
     * the same id.
     */
    public int requestId;

    public GetLineListModel(BaseMVCModel.BaseInfoHint infoHint) {
        this.mInfoHint = infoHint;
        this.requestId = hashCode();
    }

    /**
     * 获取线路列表
     */
    public void getLineList() {
        JSONObject json = new JSONObject();
        // The body has no fields of its own; only what SetHeader builds from an empty object is
        // sent.
        String message = ToJsonHeader.SetHeader(json);

        // Unlike CancelUserModel and CloseFreeVipTipModel, this one passes the hint, not the
        // model, as the third argument.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_GET_LINE_LIST, message, mInfoHint)
                .execute(new JsonEntityCallback<GetLineListBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetLineListBean> response) {
                        mInfoHint.successInfo(requestId, response);
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        mInfoHint.failedInfo(requestId, e);
                    }
                });
    }
}
