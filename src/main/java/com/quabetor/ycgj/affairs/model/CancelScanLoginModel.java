/*
 * Cancels a pending QR code login by posting its qrCodeId, then reports the BaseBean reply or the
 * ApiException to the InfoHint given at construction. getCancelScan returns at once, and the
 * outcome arrives later through JsonEntityCallback.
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

public class CancelScanLoginModel extends BaseModel {
    private InfoHint infoHint;

    public interface InfoHint {
        /**
         * 取消扫描二维码成功
         */
        void cancelScanLoginSuccess(BaseBean data);

        /**
         * 取消扫描二维码失败
         */
        void cancelScanLoginFailed(ApiException e);
    }

    public CancelScanLoginModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 取消扫描二维码
     *
     * @param qrCodeId qrCodeId
     */
    public void getCancelScan(String qrCodeId) {
        JSONObject json = new JSONObject();
        // The id is added before SetHeader runs, so the wrapped message includes it under
        // "qrCodeId".
        ToJsonHeader.putJsonObject(json, "qrCodeId", qrCodeId);
        String message = ToJsonHeader.SetHeader(json);

        // Sent to Constants.API_CANCEL_SCAN_LOGIN, with the hint passed as the third argument to
        // postStrRequest.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_CANCEL_SCAN_LOGIN, message, infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.cancelScanLoginSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.cancelScanLoginFailed(e);
                    }
                });
    }
}
