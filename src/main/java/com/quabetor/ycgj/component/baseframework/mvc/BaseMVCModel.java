package com.quabetor.ycgj.component.baseframework.mvc;

import com.lzy.okgo.model.Response;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;

/**
 * Base of the request models. A model reports to a BaseInfoHint together with its own request
 * id, so one listener can serve several models.
 */
public class BaseMVCModel {

    /**
     * Both callbacks carry the requestId the model was started with, so one listener can tell the
     * answers apart.
     */
    public interface BaseInfoHint {
        void successInfo(int requestId, Response response);

        void failedInfo(int requestId, ApiException e);
    }
}
