package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class WorkInfo implements Serializable {
    public WorkState workState;
}
