package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.MapBuildInfo;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import java.io.Serializable;

public class MapBuildState implements Serializable {
    public MapBuildStatus mapStatus;
    public MapBuildInfo mapBuildInfo;
}
