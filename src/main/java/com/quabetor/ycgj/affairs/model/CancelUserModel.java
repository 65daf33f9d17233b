/*
 * Cancels the user's account by posting the password, then reports to a BaseMVCModel.BaseInfoHint
 * together with requestID, so a hint shared with other models can tell which one answered. Unlike
 * the models built on their own InfoHint, it hands over the whole Response on success.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销用户
 *
 */
public class CancelUserModel extends BaseModel{
    private BaseMVCModel.BaseInfoHint infoHint;
    /**
     * Set once from this object's hashCode, so every reply from this instance carries the same
     * value.
     */
    public int requestID;

    public CancelUserModel(BaseMVCModel.BaseInfoHint baseInfoHint) {
        this.infoHint = baseInfoHint;
        this.requestID = hashCode();
    }

    /**
     * 注销用户
     */
    public void cancelUser(String pwd) {
        JSONObject json = new JSONObject();
        // If put throws, the stack trace is printed and the request is still sent without a
        // password field.
        try {
            json.put("password",pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = ToJsonHeader.SetHeader(json);

        // Passes this model, not the hint, as the third argument of postStrRequest.
        OkGoHelper.getInstance().postStrRequest(Constants.API_ANNUL, message, this)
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
