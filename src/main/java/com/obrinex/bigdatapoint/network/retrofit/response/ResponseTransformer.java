package com.obrinex.bigdatapoint.network.retrofit.response;

import com.obrinex.bigdatapoint.network.retrofit.BaseResponse;
import com.obrinex.bigdatapoint.network.retrofit.NetWorkResponse;
import com.obrinex.network.error.ErrorInfo;
import com.obrinex.network.http.ApiException;

import rx.functions.Func1;

/**
 * Unwraps a tracking-server answer: the body when the header's result code is "0000", else an
 * ApiException with that code (BigDataCallback.onApiError).
 */
public class ResponseTransformer<T> implements Func1<NetWorkResponse<T>, T> {

    @Override
    public T call(NetWorkResponse<T> response) {
        BaseResponse.HeadCode header = response == null ? null : response.getHeader();
        String code = header == null ? null : header.getResultCode();
        if (!ErrorInfo.CODE_SUCCESS.equals(code)) {
            throw new ApiException(code == null ? ErrorInfo.CODE_FAILURE : code, "");
        }
        return response.getBody();
    }
}
