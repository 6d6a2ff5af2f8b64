/*
 * Result of an API request: the response header with a typed body, or an error code with a
 * message.
 */
package com.obrinex.robot.map.cache;

import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;

public interface ApiCallback<T> {

    void onSuccess(RespHeader respHeader, BaseRespBody<T> respBody);

    void onFail(int code, String error);
}
