package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class BuildMapState implements Serializable {
    public BuildMapAction buildMapAction;
    public Trigger trigger;
}
