/*
 * Fetches the home page configuration from the server and reports the parsed AppHomeInfoConfigBean
 * or an ApiException to the InfoHint given at construction. getAppHomeInfoConfig is the only
 * request; it returns at once, and the outcome arrives later through JsonEntityCallback.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.AppHomeInfoConfigBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class AppHomeInfoConfigModel extends BaseModel {
    private final InfoHint infoHint;

    /**
     * onCustomSuccess is mapped to the first method with the response body, and onCustomError to
     * the second with the error unchanged.
     */
    public interface InfoHint {
        /**
         * 成功获取配置数据
         */
        void appHomeInfoConfigSuccess(AppHomeInfoConfigBean data);

        /**
         * 获取配置数据失败
         */
        void appHomeInfoConfigFailed(ApiException e);
    }
    public AppHomeInfoConfigModel(InfoHint hint) {
        this.infoHint = hint;
    }

    /**
     * 获取首页配置信息
     */
    public void getAppHomeInfoConfig() {
        // No fields are put in, so the message holds only what ToJsonHeader.SetHeader builds from
        // an empty object.
        String message = ToJsonHeader.SetHeader(new JSONObject());
        OkGoHelper.getInstance()
                .postStrRequest(Constants.API_APP_HOME_INFO_CONFIG, message, infoHint)
                .execute(new JsonEntityCallback<AppHomeInfoConfigBean>() {
                    @Override
                    protected void onCustomSuccess(Response<AppHomeInfoConfigBean> response) {
                        // The hint gets only the parsed body, not the whole Response.
                        infoHint.appHomeInfoConfigSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.appHomeInfoConfigFailed(e);
                    }
                });
    }

}
