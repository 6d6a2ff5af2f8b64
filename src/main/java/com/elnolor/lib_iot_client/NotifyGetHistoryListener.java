package com.elnolor.lib_iot_client;

import java.util.List;

public interface NotifyGetHistoryListener {
    void onResponseOK(List<IOTNotify> notifies);

    void onResponseErr(int errCode, String errMsg);
}
