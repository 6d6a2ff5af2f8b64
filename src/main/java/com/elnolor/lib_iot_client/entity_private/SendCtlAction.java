package com.elnolor.lib_iot_client.entity_private;

public class SendCtlAction {
    public boolean IsSend;
}
