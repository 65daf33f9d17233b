/*
 * Submits a person's identity details and vehicle details in one request. It takes the fields as
 * separate parameters, builds the JSON body, posts it, and reports the BaseBean reply or the
 * ApiException to the InfoHint given at construction.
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
 * 提交人员及车辆信息
 */

public class NewCarIsPeopleModel extends BaseModel {

    /**
     * Receives the results, and is also passed to postStrRequest.
     */
    private InfoHint infoHint;

    public NewCarIsPeopleModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    /**
     * The parameters map one to one, in order, onto JSON keys of the same names. userType and
     * trafficType are sent as numbers and the rest as strings; none is validated here.
     */
    public void request(int userType,String userName,String phone,String idCard,String driverPersonalInfoImg,String driverNationalInfoImg,
                        String dlAllow,String drivingHomeImg,int trafficType,String carNumber){
        //解析数据
        JSONObject jsonObject = new JSONObject();
        ToJsonHeader.putJsonObject(jsonObject,"userType",userType);
        ToJsonHeader.putJsonObject(jsonObject,"userName",userName);
        ToJsonHeader.putJsonObject(jsonObject,"phone",phone);
        ToJsonHeader.putJsonObject(jsonObject,"idCard",idCard);
        ToJsonHeader.putJsonObject(jsonObject,"driverPersonalInfoImg",driverPersonalInfoImg);
        ToJsonHeader.putJsonObject(jsonObject,"driverNationalInfoImg",driverNationalInfoImg);
        ToJsonHeader.putJsonObject(jsonObject,"dlAllow",dlAllow);
        ToJsonHeader.putJsonObject(jsonObject,"drivingHomeImg",drivingHomeImg);
        ToJsonHeader.putJsonObject(jsonObject,"trafficType",trafficType);
        ToJsonHeader.putJsonObject(jsonObject,"carNumber",carNumber);
        // SetHeader builds the final body string from the ten fields.
        String json = ToJsonHeader.SetHeader(jsonObject);

        // The body is posted to Constants.API_INSER_ASSIGNER, and the result comes back through
        // the newCarIsPeople callbacks.
        OkGoHelper.getInstance().postStrRequest(Constants.API_INSER_ASSIGNER,json,infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                      // The parsed BaseBean is forwarded unchanged.
                      infoHint.newCarIsPeopleSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException apiException) {
                        infoHint.newCarIsPeopleFailedInfo(apiException);
                    }
                });
    }

    /**
     * Both callbacks must be implemented by the caller.
     */
    public interface InfoHint{
        void newCarIsPeopleSuccessInfo(BaseBean baseBean);
        void newCarIsPeopleFailedInfo(ApiException baseBean);
    }
}
