package com.quabetor.ycgj.component.basenetwork.okgo.call;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.quabetor.ycgj.affairs.base.BaseBean;
import com.quabetor.ycgj.affairs.utils.ConstantUtil;
import com.quabetor.ycgj.component.basenetwork.bean.EventBusBaseAppCommon;
import com.quabetor.ycgj.component.basenetwork.exception.ApiException;
import com.quabetor.ycgj.component.commonutils.LogUtil;
import com.quabetor.ycgj.component.commonutils.SPUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the server's envelope {"body":{"code","msg","response"},"common":{"token"}} into T (the
 * subclass's type argument) with Gson. Code 1 is success: a non-empty common.token is stored as
 * the session token and onCustomSuccess runs. Any other code, or a failed request, ends in
 * onCustomError; the session codes are also posted as EventBusBaseAppCommon for the base
 * activity. Both run on the main thread.
 */
public abstract class JsonEntityCallback<T> extends AbsCallback<T> {

    private static final String TAG = "JsonEntityCallback";
    /**
     * One Gson serves every callback; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * The envelope of the last answer, read alongside T.
     */
    private BaseBean baseBean;

    protected abstract void onCustomSuccess(Response<T> response);

    protected abstract void onCustomError(ApiException e);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // A non-2xx status never reaches parsing; onError receives this exception with the HTTP
        // status as its code.
        if (!response.isSuccessful()) {
            throw new ApiException("网络请求失败(" + response.code() + ")", response.code());
        }
        // A missing body parses to no bean and ends in the parse failure below.
        String json = response.body() == null ? "" : response.body().string();
        LogUtil.logi(TAG, ",convertResponse: " + response.request().url() + " " + json);
        // The text is parsed twice: once into the envelope for code and token, once into T.
        baseBean = gson.fromJson(json, BaseBean.class);
        // Only body is required; common may be absent.
        if (baseBean == null || baseBean.body == null) {
            throw new ApiException("数据解析失败", -1);
        }
        // Exceptions thrown here reach onError, which passes an ApiException through unchanged.
        return gson.fromJson(json, entityType());
    }

    @Override
    public void onSuccess(Response<T> response) {
        BaseBean.BodyBean body = baseBean.body;
        if (body.code == ConstantUtil.CODE_SUCCESS) {
            // A missing or empty token keeps the stored one.
            if (baseBean.common != null && baseBean.common.token != null && baseBean.common.token.length() > 0) {
                SPUtil.instance().setStringKey("Token", baseBean.common.token);
            }
            // The token is stored first, so requests started from onCustomSuccess already send the
            // new one.
            onCustomSuccess(response);
        } else {
            // The caller's error handler runs before the session event is posted.
            onCustomError(new ApiException(body.msg, body.code));
            // These are the session codes; any other failure code reaches only onCustomError.
            if (body.code == 9100 || body.code == 3003 || body.code == 9103 || body.code == 2005) {
                EventBus.getDefault().post(new EventBusBaseAppCommon(baseBean));
            }
        }
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        LogUtil.i(TAG, ",onError: " + exception);
        if (exception instanceof ApiException) {
            onCustomError((ApiException) exception);
        } else {
            // Failures that are not ApiException, such as timeouts, get a generic message and the
            // response's code.
            onCustomError(new ApiException("网络请求失败，请稍后重试", response.code()));
        }
    }

    /**
     * T as written where the anonymous subclass extends JsonEntityCallback&lt;T&gt;.
     */
    private Type entityType() {
        Class<?> cls = getClass();
        // Walks up past intermediate subclasses to the direct subclass, whose extends clause names
        // T.
        while (cls.getSuperclass() != JsonEntityCallback.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls.getGenericSuperclass();
        // Throws ClassCastException if that subclass extends the raw type without a type argument.
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }
}
