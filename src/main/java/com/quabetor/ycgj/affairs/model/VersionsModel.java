/*
 * Sends the app version name, the fixed system type "android" and the OS release to the
 * version-check endpoint as one POST, and reports the result to the InfoHint given at
 * construction. versionsRequest builds the JSON body and wraps it with ToJsonHeader.SetHeader. It
 * also passes the hint to postStrRequest. The callback then hands the parsed GetVerResponse body
 * or the ApiException back to the hint. The call is asynchronous, so the result comes through the
 * hint, not as a return value.
 */
package com.quabetor.ycgj.affairs.model;

import android.os.Build;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.CommonUtil;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.component.upgrade.GetVerResponse;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class VersionsModel extends BaseModel {

    private InfoHint infoHint;

    public VersionsModel(InfoHint infoHint){
        this.infoHint = infoHint;
    }

    public void versionsRequest(){
        JSONObject jsonObject = new JSONObject();
        ToJsonHeader.putJsonObject(jsonObject,"appVersion", CommonUtil.getAppVersionName());
        ToJsonHeader.putJsonObject(jsonObject,"systemType","android");
        ToJsonHeader.putJsonObject(jsonObject,"systemVersion", Build.VERSION.RELEASE);
        // SetHeader turns the filled body into the string that is actually posted; the JSONObject
        // itself is not sent.
        String versionsRequest = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_SYSTEM_CHECK_VERSION, versionsRequest,infoHint)
                .execute(new JsonEntityCallback<GetVerResponse>() {

                    @Override
                    protected void onCustomSuccess(Response<GetVerResponse> response) {
                        infoHint.versionsInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.versionsInfoFailedInfo(e);
                    }
                });
    }


    /**
     * Implemented by the caller to receive the version-check result: the response body on success,
     * or the ApiException on error.
     */
    public interface InfoHint{
        void versionsInfoSuccessInfo(GetVerResponse getVerResponse);
        void versionsInfoFailedInfo(ApiException e);
    }
}
