package com.obrinex.econetwork.retrofit;

import com.obrinex.econetwork.retrofit.error.APIIOException;
import com.obrinex.econetwork.retrofit.error.ApiError;

import rx.functions.Func1;

/**
 * Unwraps an API answer: the data on code "0000", else an APIIOException with the server's code
 * and message (handled by BaseErrorSubscriber.onApiError).
 */
public class ResponseDataMapper<T> implements Func1<NetWorkResponse<T>, T> {

    @Override
    public T call(NetWorkResponse<T> response) {
        if (response == null) {
            throw new APIIOException(ApiError.DEFAULT_ERROR_CODE, "", "");
        }
        if (!ApiError.SUCCESS_CODE.equals(response.getCode())) {
            throw new APIIOException(response.getCode(), response.getMsg(), "");
        }
        return response.getData();
    }
}
