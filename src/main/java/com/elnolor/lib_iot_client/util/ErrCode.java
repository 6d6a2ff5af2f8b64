package com.elnolor.lib_iot_client.util;

/**
 * Error codes the SDK reports through onErr/onFail.
 */
public class ErrCode {
    public static final int comErr = -1;
    public static final int jsonDataErr = -2;
    public static final int resultDataErr = -3;
    public static final int ctlSendTimeout = -4;
    public static final int rmsgloginFail = -5;
    public static final int IOT_SDK_NOT_LOGIN = -6;

    public static final int NoConnectionError = -101;
    public static final int NetworkError = -102;
    public static final int TimeoutError = -103;
    public static final int ServerError = -104;

    public static final int ConfigRequestEnd = -201;
    public static final int ConfigAnotherRequestArr = -202;

    public static final int SmartConfigNetTimeout = -300;
    public static final int SmartConfigNetPermisionDenied_AddDeviceFail = -301;
    public static final int SmartConfigNetPermisionDenied_PingTimeOut = -302;
    public static final int SmartConfigNetPermisionDenied_SetAC = -303;
    public static final int SmartConfigNetPermisionDenied_SetAccessControl = -304;
    public static final int SmartConfigNetPermisionDenied_adduser = -305;
    public static final int SmartConfigNet_APM_DEVICE_CONFIG_FAIL = -306;
    public static final int SmartConfigNet_APM_DEVICE_CONFIG_FAIL_3 = -307;
    public static final int SmartConfigNet_APM_ROUTER_CONNECT_FAIL = -308;
    public static final int SmartConfigNet_Connect_Ap_FAIL = -309;
    public static final int SmartConfigNet_SCM_DEVICE_CONFIG_FAIL = -310;
    public static final int SmartConfigNet_SCM_ROUTER_CONNECT_FAIL = -311;
    public static final int SmartConfigNet_Scan_Wifi_FAIL = -312;
}
