/*
 * Posts a phone number and a captcha type to Constants.API_CAPTCHA. verifyRequest builds the JSON
 * body, wraps it with the request header and sends it through OkGoHelper. It passes the parsed
 * VerificationBean body or the ApiException to the InfoHint given at construction.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.VerificationBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class VerificationVerifyModel extends BaseModel {

    private InfoHint infoHint;

    public VerificationVerifyModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void verifyRequest(String phone, String captchaType) {
        JSONObject jsonObject = new JSONObject();
        ToJsonHeader.putJsonObject(jsonObject, "phone", phone);
        // The body holds exactly these two keys plus whatever SetHeader adds. captchaType is
        // forwarded as the caller's string without any check.
        ToJsonHeader.putJsonObject(jsonObject, "captchaType", captchaType);
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_CAPTCHA, request, infoHint)
                .execute(new JsonEntityCallback<VerificationBean>() {
                    @Override
                    protected void onCustomSuccess(Response<VerificationBean> response) {
                        infoHint.verifyInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.verifyInfoFailedInfo(e);
                    }
                });
    }

    /**
     * Listener the caller implements for this request. It is also passed to postStrRequest along
     * with the request string.
     */
    public interface InfoHint {
        void verifyInfoSuccessInfo(VerificationBean response);

        void verifyInfoFailedInfo(ApiException e);
    }
}
