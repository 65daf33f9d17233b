/*
 * Binds the current user to a scanned QR code login by posting its qrCodeId, then reports the
 * BindScanLoginBean or the ApiException to the InfoHint given at construction. Each getBindScan
 * call sends its own request, and the reply arrives later through JsonEntityCallback.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.BindScanLoginBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class BindScanLoginModel extends BaseModel {
    private InfoHint infoHint;

    public interface InfoHint {
        /**
         * 扫描二维码后绑定用户成功
         */
        void bindScanLoginSuccess(BindScanLoginBean data);

        /**
         * 扫描二维码后绑定用户失败
         */
        void bindScanLoginFailed(ApiException e);
    }

    public BindScanLoginModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 扫描二维码后绑定用户
     *
     * @param qrCodeId qrCodeId
     */
    public void getBindScan(String qrCodeId) {
        JSONObject json = new JSONObject();
        // The id goes in before SetHeader runs, so the wrapped message carries it; the value is
        // handed to putJsonObject as given, null included.
        ToJsonHeader.putJsonObject(json, "qrCodeId", qrCodeId);
        String message = ToJsonHeader.SetHeader(json);

        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_BIND_USER_FOR_SCAN_LOGIN, message, infoHint)
                .execute(new JsonEntityCallback<BindScanLoginBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BindScanLoginBean> response) {
                        // response.body() is the parsed BindScanLoginBean, passed straight to the
                        // hint.
                        infoHint.bindScanLoginSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.bindScanLoginFailed(e);
                    }
                });
    }
}
