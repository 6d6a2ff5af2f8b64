package com.elnolor.lib_iot_client;

import org.w3c.dom.Element;

public interface SendCtlListener {
    void onReceiveCtl(Element ctl);

    void onErr(int errCode, String errMsg);
}
