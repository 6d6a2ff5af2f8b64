package com.elnolor.lib_iot_client;

import java.util.ArrayList;

public class DeviceMsgData {
    public ArrayList<IOTDeviceMessage> deviceMessages = new ArrayList<>();
    public boolean hasNext;
}
