/*
 * Mocks the mobile-binding reply inside the standard success envelope, with result type
 * "REGISTERED" and two fixed prompt texts.
 */
package com.obrinex.econetwork.mock;

import com.obrinex.econetwork.bean.BindMobileBean;
import com.obrinex.econetwork.retrofit.NetWorkResponse;

public class BindMobileMock extends BaseMockResponse<BindMobileBean> {

    @Override
    NetWorkResponse<BindMobileBean> buildResponse() {
        NetWorkResponse<BindMobileBean> response = buildBaseResponse();
        BindMobileBean bindMobileBean = new BindMobileBean();
        bindMobileBean.setBindResultType("REGISTERED");
        bindMobileBean.setAlertMsg("该手机号已注册蓝鲸会员，确认与原账号解绑，重新绑定到当前账号");
        bindMobileBean.setTipMsg("注：原账号登录方式将通过短信形式告知，请注意查收");
        response.setData(bindMobileBean);
        return response;
    }

    @Override
    String getPath() {
        // Matched as a suffix, so a request to "/api/v1/user/bindMobile" is served by this mock.
        return "user/bindMobile";
    }
}
