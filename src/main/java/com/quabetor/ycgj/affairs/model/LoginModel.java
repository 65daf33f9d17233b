/*
 * Sends login requests in two forms, password or captcha, which both funnel into loginRequest.
 * That method builds the JSON body, wraps it with the request header and posts it to
 * Constants.API_LOGIN. The parsed LoginBean or the ApiException is handed to the InfoHint supplied
 * at construction.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.LoginBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class LoginModel extends BaseModel {

    private InfoHint infoHint;

    public LoginModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void passedLoginRequest(String phone, String password) {
        // Type 2 makes loginRequest send the secret under the "password" key.
        loginRequest(phone, password, 2);
    }

    public void verificationLoginRequest(String phone, String verificationNumber) {
        // Type 1 (in fact any value other than 2) sends the secret under "captcha" instead.
        loginRequest(phone, verificationNumber, 1);
    }

    // type 2: password login, otherwise captcha login
    private void loginRequest(String phone, String secret, int type) {
        JSONObject jsonObject = new JSONObject();
        ToJsonHeader.putJsonObject(jsonObject, "phone", phone);
        // Only the key of the secret differs between the branches; "loginType" is written in both.
        // For example, verificationLoginRequest(phone, code) yields phone, captcha=code and
        // loginType=1, while passedLoginRequest(phone, pwd) yields phone, password=pwd and
        // loginType=2.
        if (type == 2) {
            ToJsonHeader.putJsonObject(jsonObject, "password", secret);
            ToJsonHeader.putJsonObject(jsonObject, "loginType", type);
        } else {
            ToJsonHeader.putJsonObject(jsonObject, "captcha", secret);
            ToJsonHeader.putJsonObject(jsonObject, "loginType", type);
        }
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_LOGIN, request, infoHint)
                .execute(new JsonEntityCallback<LoginBean>() {
                    @Override
                    protected void onCustomSuccess(Response<LoginBean> response) {
                        infoHint.loginInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.loginInfoFailedInfo(e);
                    }
                });
    }

    /**
     * The caller's listener for login results. It is also passed to postStrRequest with the
     * request.
     */
    public interface InfoHint {
        void loginInfoSuccessInfo(LoginBean response);

        void loginInfoFailedInfo(ApiException e);
    }
}
