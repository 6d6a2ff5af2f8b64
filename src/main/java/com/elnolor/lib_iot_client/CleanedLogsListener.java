package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public interface CleanedLogsListener {
    void onResponse(ArrayList<CleanLog> cleanLogs);

    void onErr(int errCode, String errMsg);
}
