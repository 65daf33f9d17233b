/*
 * Sets a password for a phone account. setPassedRequest puts phone, password, captcha and
 * captchaType into one JSON body, wraps it with the request header and posts it to
 * Constants.API_SET_PASSWORD. It reports the parsed BaseBean or the ApiException to the InfoHint
 * passed to the constructor.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class SetPassWordModel extends BaseModel {
    private InfoHint infoHint;
    public int requestID;

    public SetPassWordModel(InfoHint infoHint) {
        this.infoHint = infoHint;
        requestID = hashCode();
    }

    public void setPassedRequest(String phone, String password, String captcha, String captchaType) {
        JSONObject jsonObject = new JSONObject();
        // All four keys are put unconditionally, unlike ReadMsgModel, which omits absent values.
        // The captcha and captchaType values are forwarded exactly as the caller gives them.
        ToJsonHeader.putJsonObject(jsonObject, "phone", phone);
        ToJsonHeader.putJsonObject(jsonObject, "password", password);
        ToJsonHeader.putJsonObject(jsonObject, "captcha", captcha);
        ToJsonHeader.putJsonObject(jsonObject, "captchaType", captchaType);
        // The header is added only after every field is in place, so each field ends up inside the
        // wrapped body.
        String request = ToJsonHeader.SetHeader(jsonObject);

        OkGoHelper.getInstance().postStrRequest(Constants.API_SET_PASSWORD, request, infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.setPassedInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.setPassedInfoFailedInfo(e);
                    }
                });
    }


    /**
     * Listener for the password result. It is implemented by the caller and also passed to
     * postStrRequest.
     */
    public interface InfoHint {
        void setPassedInfoSuccessInfo(BaseBean response);

        void setPassedInfoFailedInfo(ApiException e);
    }
}
