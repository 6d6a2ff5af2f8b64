/*
 * Mocks the third-party login mobile check, answering hasMobile "Y".
 */
package com.obrinex.econetwork.mock;

import com.obrinex.econetwork.bean.CheckMobileLoginBean;
import com.obrinex.econetwork.retrofit.NetWorkResponse;

public class CheckThirdLoginMobileMock extends AbstractMockRule<NetWorkResponse<CheckMobileLoginBean>> {

    @Override
    NetWorkResponse<CheckMobileLoginBean> buildResponse() {
        // Builds the envelope itself instead of calling buildBaseResponse, so its code is "200"
        // rather than "0000".
        NetWorkResponse<CheckMobileLoginBean> response = new NetWorkResponse<>();
        response.setCode("200");
        response.setMsg("success");
        response.setTime(System.currentTimeMillis());
        CheckMobileLoginBean checkMobileLoginBean = new CheckMobileLoginBean();
        checkMobileLoginBean.setHasMobile("Y");
        response.setData(checkMobileLoginBean);
        return response;
    }

    @Override
    String getPath() {
        return "user/thirdLoginCheckMobile";
    }
}
