package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public interface PurifyLogsListener {
    void onResponse(ArrayList<PurifyLog> purifyLogs);

    void onErr(int errCode, String errMsg);
}
