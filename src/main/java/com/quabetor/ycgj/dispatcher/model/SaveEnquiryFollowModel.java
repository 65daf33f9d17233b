/*
 * Saves one follow-up note for an enquiry. It posts bidId and followContent to
 * API_SAVE_ENQUIRY_FOLLOW and reports the BaseBean reply or the ApiException to the InfoHint given
 * at construction.
 */
package com.quabetor.ycgj.dispatcher.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 保存询价单跟进
 */

public class SaveEnquiryFollowModel extends BaseModel {

    /**
     * Receives the results, and is also handed to postStrRequest.
     */
    private InfoHint infoHint;

    public SaveEnquiryFollowModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    /**
     * 询价单跟进
     * @param bidId 询价单主键
     * @param followContent 跟进内容
     */
    public void saveEnquiryFollow(String bidId,String followContent) {
        //解析数据
        JSONObject jsonObject = new JSONObject();
        // Both values are sent as given. An empty followContent is not rejected here.
        ToJsonHeader.putJsonObject(jsonObject,"bidId",bidId);
        ToJsonHeader.putJsonObject(jsonObject,"followContent",followContent);
        // SetHeader wraps the two fields into the request body string.
        String json = ToJsonHeader.SetHeader(jsonObject);

        OkGoHelper.getInstance().postStrRequest(Constants.API_SAVE_ENQUIRY_FOLLOW,json,infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        // The parsed BaseBean is passed on unchanged.
                        infoHint.saveEnquiryFollowSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException apiException) {
                        infoHint.saveEnquiryFollowFailed(apiException);
                    }
                });
    }

    public interface InfoHint{
        void saveEnquiryFollowSuccess(BaseBean baseBean);
        void saveEnquiryFollowFailed(ApiException baseBean);
    }
}
