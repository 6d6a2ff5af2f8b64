/*
 * Gives mocks a success envelope, with code "0000" (which FileUploader also treats as success),
 * message "success" and the current time; subclasses add data.
 */
package com.obrinex.econetwork.mock;

import com.obrinex.econetwork.retrofit.NetWorkResponse;

public abstract class BaseMockResponse<T> extends AbstractMockRule<NetWorkResponse<T>> {


    public NetWorkResponse<T> buildBaseResponse() {
        NetWorkResponse<T> response = new NetWorkResponse<>();
        response.setCode("0000");
        response.setMsg("success");
        response.setTime(System.currentTimeMillis());

        return response;

    }


}
