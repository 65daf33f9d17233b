/*
 * Registers the current device with the server. request builds a body from the passed imei,
 * Android build data and a stored device id, then wraps it with the request header. It posts this
 * to Constants.API_SAVE_USER_DEVICE and reports the BaseBean or ApiException to the InfoHint.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.affairs.utils.MD5Util;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.SPUtil;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class SaveUserDeviceModel extends BaseModel {
    private InfoHint infoHint;

    public SaveUserDeviceModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void request(String imei) {
        JSONObject jsonObject = new JSONObject();
        // clientId is not the raw imei argument but the value MD5Util.md5Up derives from it.
        ToJsonHeader.putJsonObject(jsonObject,"clientId", MD5Util.md5Up(imei));
        // Build.MODEL is the device's model name and Build.VERSION.RELEASE the user-visible
        // Android version string; both are read at call time.
        ToJsonHeader.putJsonObject(jsonObject,"deviceModel",android.os.Build.MODEL);
        ToJsonHeader.putJsonObject(jsonObject,"systemType","android");
        ToJsonHeader.putJsonObject(jsonObject,"systemVersion",android.os.Build.VERSION.RELEASE);
        // This "imei" field does not use the method argument. It comes from the "deviceId"
        // preference in SPUtil and falls back to an empty string when that key is absent.
        ToJsonHeader.putJsonObject(jsonObject,"imei", SPUtil.instance().getStringKey("deviceId",""));
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_SAVE_USER_DEVICE, request, infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.saveUserDeviceSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.saveUserDeviceFailedInfo(e);
                    }
                });
    }

    /**
     * Caller-side listener, also handed to postStrRequest with the request.
     */
    public interface InfoHint {
        void saveUserDeviceSuccessInfo(BaseBean response);

        void saveUserDeviceFailedInfo(ApiException e);
    }
}
