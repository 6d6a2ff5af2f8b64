/*
 * Mocks password verification as correct ("Y") with a fixed serial number, inside the standard
 * success envelope.
 */
package com.obrinex.econetwork.mock;

import com.obrinex.econetwork.bean.CheckPasswordBean;
import com.obrinex.econetwork.retrofit.NetWorkResponse;

public class VerifyPasswordMock extends BaseMockResponse<CheckPasswordBean> {
    @Override
    NetWorkResponse<CheckPasswordBean> buildResponse() {
        NetWorkResponse<CheckPasswordBean> response = buildBaseResponse();
        CheckPasswordBean bean = new CheckPasswordBean();
        bean.setIsCorrect("Y");
        bean.setSerialNo("serialno");
        response.setData(bean);
        return response;
    }

    @Override
    String getPath() {
        // Suffix-matched, so any path ending in this string gets this reply.
        return "user/verifyPassword";
    }
}
