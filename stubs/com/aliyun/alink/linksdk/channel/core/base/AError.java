// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.alink.linksdk.channel.core.base;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry): a type the app's Ali-cloud code
 * names, for the plain client in IoTAPIClientImpl, LoginBusiness, MobileChannel and PanelDevice.
 */

public class AError {
    private int code;
    private String msg;

    public AError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
