package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class MapBuildState implements Serializable {
    public MapBuildStatus mapStatus;
    public MapBuildInfo mapBuildInfo;
}
