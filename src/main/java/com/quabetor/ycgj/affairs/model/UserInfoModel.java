/*
 * Fetches the current user's information. getUserInfo posts a header-wrapped empty JSON body to
 * Constants.API_GET_USER_INFO through OkGoHelper. It delivers the parsed UserInfoBean body or the
 * ApiException to the InfoHint set in the constructor.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.UserInfoBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class UserInfoModel extends BaseModel {

    private InfoHint infoHint;

    public UserInfoModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        // The request has no fields of its own, so the payload is just the header from SetHeader
        // around an empty object.
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_GET_USER_INFO, request, infoHint)
                .execute(new JsonEntityCallback<UserInfoBean>() {
                    @Override
                    protected void onCustomSuccess(Response<UserInfoBean> response) {
                        infoHint.userInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.userInfoFailedInfo(e);
                    }
                });
    }

    /**
     * Caller-implemented listener. It is handed to postStrRequest as well as used by the
     * callbacks.
     */
    public interface InfoHint {
        void userInfoSuccessInfo(UserInfoBean response);

        void userInfoFailedInfo(ApiException e);
    }
}
