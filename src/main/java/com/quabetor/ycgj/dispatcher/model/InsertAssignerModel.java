/*
 * Registers a new dispatcher from an InsertAssignerRequestBean. It copies the bean's fields into a
 * JSON body, posts it to Constants.API_DELIVERY_VEHICLE, and reports either the plain BaseBean
 * reply or the ApiException to the InfoHint given at construction.
 */
package com.quabetor.ycgj.dispatcher.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.quabetor.ycgj.dispatcher.bean.InsertAssignerRequestBean;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

/**
 * 新增调度员
 */

public class InsertAssignerModel extends BaseModel {
  /**
   * Receives the results, and is also handed to postStrRequest along with the request.
   */
  private InfoHint infoHint;

  public InsertAssignerModel(InfoHint infoHint) {
    this.infoHint = infoHint;
  }

  /**
   * Copies ten fields of the bean under keys of the same names; for example, bean.carNumber goes
   * under "carNumber". No field is checked for null or empty here.
   */
  public void insertAssignerRequest(InsertAssignerRequestBean bean) {
    //解析数据
    JSONObject jsonObject = new JSONObject();
    ToJsonHeader.putJsonObject(jsonObject, "userType", bean.userType);
    ToJsonHeader.putJsonObject(jsonObject, "userName", bean.userName);
    ToJsonHeader.putJsonObject(jsonObject, "phone", bean.phone);
    ToJsonHeader.putJsonObject(jsonObject, "idCard", bean.idCard);
    ToJsonHeader.putJsonObject(jsonObject, "driverPersonalInfoImg", bean.driverPersonalInfoImg);
    ToJsonHeader.putJsonObject(jsonObject, "driverNationalInfoImg", bean.driverNationalInfoImg);
    ToJsonHeader.putJsonObject(jsonObject, "dlAllow", bean.dlAllow);
    ToJsonHeader.putJsonObject(jsonObject, "drivingHomeImg", bean.drivingHomeImg);
    ToJsonHeader.putJsonObject(jsonObject, "trafficType", bean.trafficType);
    ToJsonHeader.putJsonObject(jsonObject, "carNumber", bean.carNumber);

    // The whole body, header included, is built by SetHeader before posting.
    String json = ToJsonHeader.SetHeader(jsonObject);

    OkGoHelper.getInstance().postStrRequest(Constants.API_DELIVERY_VEHICLE, json, infoHint)
            .execute(new JsonEntityCallback<BaseBean>() {
              @Override
              protected void onCustomSuccess(Response<BaseBean> response) {
                // The reply is parsed only as a BaseBean, so callers get the common reply fields
                // and no payload type.
                infoHint.insertAssignerSuccessInfo(response.body());
              }

              @Override
              protected void onCustomError(ApiException apiException) {
                infoHint.insertAssignerFailedInfo(apiException);
              }
            });
  }

  /**
   * Callers implement both methods: the first gets the parsed reply, the second the ApiException.
   */
  public interface InfoHint {
    void insertAssignerSuccessInfo(BaseBean baseBean);

    void insertAssignerFailedInfo(ApiException baseBean);
  }
}
