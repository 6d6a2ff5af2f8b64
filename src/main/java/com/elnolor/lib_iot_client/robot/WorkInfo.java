package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.WorkState;
import java.io.Serializable;

public class WorkInfo implements Serializable {
    public WorkState workState;
}
