/*
 * Fetches speech content from the server. getSpeechContent posts a header-wrapped empty JSON body
 * to Constants.API_GET_SPEECH_CONTENT through the shared OkGoHelper instance. The outcome goes to
 * the InfoHint given at construction: the parsed GetSpeechContentBean body on success, the
 * ApiException on failure.
 */
package com.quabetor.ycgj.affairs.model;

import com.quabetor.ycgj.affairs.base.BaseModel;
import com.quabetor.ycgj.affairs.beans.responsebeans.GetSpeechContentBean;
import com.quabetor.ycgj.affairs.url.Constants;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.basenetwork.okgo.OkGoHelper;
import com.quabetor.ycgj.component.basenetwork.okgo.call.JsonEntityCallback;
import com.quabetor.ycgj.component.commonutils.ToJsonHeader;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class GetSpeechContentModel extends BaseModel {

    private InfoHint infoHint;

    public GetSpeechContentModel(InfoHint infoHint) {
        this.infoHint = infoHint;
    }

    public void getSpeechContent() {
        JSONObject jsonObject = new JSONObject();
        // No parameters are sent, so the payload is only what ToJsonHeader.SetHeader adds around
        // the empty object.
        String request = ToJsonHeader.SetHeader(jsonObject);
        OkGoHelper.getInstance().postStrRequest(Constants.API_GET_SPEECH_CONTENT, request, infoHint)
                .execute(new JsonEntityCallback<GetSpeechContentBean>() {
                    @Override
                    protected void onCustomSuccess(Response<GetSpeechContentBean> response) {
                        infoHint.getSpeechContentSuccessInfo(response.body());
                    }

                    @Override
                    protected void onCustomError(ApiException e) {
                        infoHint.getSpeechContentFailedInfo(e);
                    }
                });
    }

    /**
     * The caller implements this interface to receive the result. The same object is also handed
     * to postStrRequest along with the request.
     */
    public interface InfoHint {
        void getSpeechContentSuccessInfo(GetSpeechContentBean response);

        void getSpeechContentFailedInfo(ApiException e);
    }
}
