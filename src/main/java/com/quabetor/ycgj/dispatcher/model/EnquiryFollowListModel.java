/*
 * Fetches one page of follow-up records for one enquiry. It posts page, pageSize and bidId to
 * API_ENQUIRY_FOLLOW_LIST and hands either the parsed EnquiryFollowListBean or the ApiException to
 * the InfoHint supplied at construction. Results arrive asynchronously through that interface.
 */
package com.quabetor.ycgj.dispatcher.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.dispatcher.bean.EnquiryFollowListBean;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 询价单跟进记录列表model
 */

public class EnquiryFollowListModel extends BaseModel {

    /**
     * Receives the results. It is also passed as the third argument of postStrRequest.
     */
    private InfoHint infoHint;

    public EnquiryFollowListModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    /**
     * 询价单跟进记录列表查询
     * @param page 列表页码
     * @param pageSize 每页数量
     * @param bidId 询价单id
     */
    public void enquiryFollowList(int page,int pageSize,String bidId){
        //解析数据
        JSONObject jsonObject = new JSONObject();
        ToJsonHeader.putJsonObject(jsonObject,"page",page);
        ToJsonHeader.putJsonObject(jsonObject,"pageSize",pageSize);
        ToJsonHeader.putJsonObject(jsonObject,"bidId",bidId);
        // SetHeader turns the fields into the final request body string. page and pageSize are
        // sent as given, with no range check here.
        String json = ToJsonHeader.SetHeader(jsonObject);

        OkGoHelper.getInstance().postStrRequest(Constants.API_ENQUIRY_FOLLOW_LIST,json,infoHint)
                .execute(new JsonEntityCallback<EnquiryFollowListBean>() {
                    @Override
                    protected void onCustomSuccess(Response<EnquiryFollowListBean> response) {
                        // The parsed body is passed to the listener unchanged.
                        infoHint.enquiryFollowListSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException apiException) {
                        infoHint.enquiryFollowListFailed(apiException);
                    }
                });
    }

    public interface InfoHint{
        void enquiryFollowListSuccess(EnquiryFollowListBean enquiryFollowListBean);
        void enquiryFollowListFailed(ApiException baseBean);
    }
}
