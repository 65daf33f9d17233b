/*
 * Fetches the service team's information for one company id and reports the parsed CompanyInfoBean
 * or the ApiException to the InfoHint given at construction. getCompanyInfo returns at once; the
 * reply arrives later through JsonEntityCallback.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.CompanyInfoBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 服务团队信息
 *
 */
public class CompanyInfoModel extends BaseModel {
    private InfoHint infoHint;

    /**
     * Success gets only the parsed body, while failure gets the ApiException from onCustomError
     * unchanged.
     */
    public interface InfoHint {
        /**
         * 成功获取服务团队信息
         */
        void companyInfoSuccessInfo(CompanyInfoBean data);

        /**
         * 获取服务团队信息失败
         */
        void companyInfoFailedInfo(ApiException e);
    }

    public CompanyInfoModel(InfoHint InfoHints) {
        this.infoHint = InfoHints;
    }

    /**
     * 获取服务团队信息
     */
    public void getCompanyInfo(String companyId) {
        JSONObject json = new JSONObject();
        // companyId is put under the key "companyId" before SetHeader runs, so the wrapped message
        // includes it.
        ToJsonHeader.putJsonObject(json, "companyId", companyId);
        String message = ToJsonHeader.SetHeader(json);
        // Posted to Constants.API_GET_COMPANY_INFO, with the hint given as the third argument.
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_GET_COMPANY_INFO, message, infoHint)
                .execute(new JsonEntityCallback<CompanyInfoBean>() {
                    @Override
                    protected void onCustomSuccess(Response<CompanyInfoBean> response) {
                        infoHint.companyInfoSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.companyInfoFailedInfo(e);
                    }
                });
    }
}
