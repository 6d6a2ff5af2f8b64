package com.elnolor.lib_iot_client.robot;

public interface MapChangeListener {
    void onMapChange(MapInfo mapInfo);
}
