/*
 * Subscriber base for reporting requests that funnels both kinds of failure into one overridable
 * onRequestError(ApiError) hook. The two framework error methods are final, so subclasses handle
 * errors only through that hook and success only through onSuccess.
 */
package com.obrinex.bigdatapoint.network.retrofit;

import android.content.Context;

import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.error.ErrorInfo;
import com.obrinex.network.http.ApiException;
import com.obrinex.network.subscriber.ApiSubscriber;
import com.obrinex.utils.log.Logger;

/**
 * Converts both API and request failures into an {@link ApiError}.
 */
public abstract class BigDataCallback<T> extends ApiSubscriber<T> {


    public BigDataCallback(Context context, boolean isSilent) {
        super(context, isSilent);
    }

    @Override
    public void onSuccess(T response) {

    }

    @Override
    public final void onApiError(ApiException e) {
        Logger.log("big data", "failed to statistics to the server, errorCode: "
                + e.getErrorCode()
                + "message: "
                + e.getErrorMsg());
        onRequestError(new ApiError(e.getErrorCode(), e.getErrorMsg()));
    }

    @Override
    public final void onRequestError(ErrorInfo e) {
        onRequestError(new ApiError(e.getCode(), e.getMessage()));
    }

    /**
     * Empty by default, so an error is dropped unless a subclass overrides this.
     */
    public void onRequestError(ApiError error) {

    }
}
