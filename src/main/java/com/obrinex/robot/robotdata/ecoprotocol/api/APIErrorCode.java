package com.obrinex.robot.robotdata.ecoprotocol.api;

import com.elnolor.lib_iot_client.util.ErrCode;

/**
 * Failure codes the protocol callbacks get: the IoT client's send timeout, and the body codes of
 * robot answers.
 */
public enum APIErrorCode {
    /** The IoT client got no answer in time. */
    IOT_RESP_TIMEOUT(ErrCode.ctlSendTimeout),
    /** The robot answered that its own step timed out. */
    DEVICE_RESP_TIMEOUT(500),
    /** The robot refused to return to the charger because it is on it. */
    RESPFAILED_RETURN_ON_CHARGER(30007);

    private final int code;

    APIErrorCode(int code) {
        this.code = code;
    }

    public int intValue() {
        return code;
    }
}
