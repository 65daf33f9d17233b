/*
 * Asks the server for the newest enquiry notice. It posts to API_NEW_BID_TIP and passes the
 * NewBidTipBean or the ApiException to the InfoHint given at construction.
 */
package com.quabetor.ycgj.dispatcher.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.dispatcher.bean.NewBidTipBean;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 获取最新询价单通知
 */

public class NewBidTipModel extends BaseModel {

    /**
     * Receives the results, and is also passed to postStrRequest.
     */
    private InfoHint infoHint;

    public NewBidTipModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    /**
     * orderType goes into the body only when tipType is 2; any other tipType sends only the
     * header. Example: newBidTip(3, 1) posts no orderType, yet the reply bean still has orderType
     * 3 set.
     */
    public void newBidTip(int orderType,int tipType) {
        //解析数据
        JSONObject jsonObject = new JSONObject();
        if (tipType==2){//（1:接单提醒;2:抢单提醒）
            ToJsonHeader.putJsonObject(jsonObject,"orderType",orderType);
        }
        String json = ToJsonHeader.SetHeader(jsonObject);

        // Results are reported through the newBidTip callbacks of this interface.
        OkGoHelper.getInstance().postStrRequest(Constants.API_NEW_BID_TIP,json,infoHint)
                .execute(new JsonEntityCallback<NewBidTipBean>() {
                    @Override
                    protected void onCustomSuccess(Response<NewBidTipBean> response) {
                        // Stamping orderType onto the reply lets the listener tell replies apart
                        // by order type, even when orderType was not sent.
                        response.body().orderType = orderType;
                        infoHint.newBidTipSuccess(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException apiException) {
                        infoHint.newBidTipFailed(apiException);
                    }
                });
    }

    public interface InfoHint{
        void newBidTipSuccess(NewBidTipBean newBidTipBean);
        void newBidTipFailed(ApiException baseBean);
    }
}
