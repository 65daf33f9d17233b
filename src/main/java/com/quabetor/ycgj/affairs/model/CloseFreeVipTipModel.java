/*
 * Tells the server to close the free VIP tip, then reports to a BaseMVCModel.BaseInfoHint with
 * requestID, so a hint shared by several models can tell the replies apart. On success the hint
 * gets the whole Response; on failure it gets the ApiException.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.baseframework.mvc.BaseMVCModel;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 关闭免费vip提示
 *
 */
public class CloseFreeVipTipModel extends BaseModel{
    private BaseMVCModel.BaseInfoHint infoHint;
    /**
     * Taken from hashCode in the constructor and fixed after that, so each reply from this
     * instance carries the same id.
     */
    public int requestID;

    public CloseFreeVipTipModel(BaseMVCModel.BaseInfoHint baseInfoHint) {
        this.infoHint = baseInfoHint;
        this.requestID = hashCode();
    }

    /**
     * 是否关闭免费vip数据加载提示
     */
    public void closeFreeVipTip() {
        // The body has no fields of its own; only SetHeader's output is sent.
        JSONObject json = new JSONObject();
        String message = ToJsonHeader.SetHeader(json);

        // Passes this model as the third argument of postStrRequest, as CancelUserModel does.
        OkGoHelper.getInstance().postStrRequest(Constants.API_CLOSE_FREE_VIP, message, this)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.successInfo(requestID,response);
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.failedInfo(requestID,e);
                    }
                });
    }
}
