package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.Trigger;
import java.io.Serializable;

public class BuildMapState implements Serializable {
    public BuildMapAction buildMapAction;
    public Trigger trigger;
}
