/*
 * Marks messages as read by posting to Constants.API_READ_MSG. readMsgRequest adds only the fields
 * the caller actually supplies and wraps them with the request header. It then reports the
 * BaseBean result or the ApiException to the InfoHint given in the constructor.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.IsNullOrEmpty;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class ReadMsgModel extends BaseModel {
    private InfoHint infoHint;

    public ReadMsgModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void readMsgRequest(String id, int type) {
        JSONObject jsonObject = new JSONObject();
        // When IsNullOrEmpty.checkIsStringNotNull rejects id, the "messageId" key is left out
        // entirely rather than sent empty.
        if (IsNullOrEmpty.checkIsStringNotNull(id)) {
            ToJsonHeader.putJsonObject(jsonObject, "messageId", id);
        }
        // -1 is the value that suppresses the type field. readMsgRequest(null, -1) sends just the
        // header around an empty object, while readMsgRequest("42", 3) sends both messageId and
        // type.
        if (type != -1) {
            ToJsonHeader.putJsonObject(jsonObject, "type", type);
        }
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_READ_MSG, request, infoHint)
                .execute(new JsonEntityCallback<BaseBean>() {
                    @Override
                    protected void onCustomSuccess(Response<BaseBean> response) {
                        infoHint.readSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.readFailedInfo(e);
                    }
                });
    }

    /**
     * Listener implemented by the caller. It also goes to postStrRequest along with the request
     * string.
     */
    public interface InfoHint {
        void readSuccessInfo(BaseBean response);

        void readFailedInfo(ApiException e);
    }
}
