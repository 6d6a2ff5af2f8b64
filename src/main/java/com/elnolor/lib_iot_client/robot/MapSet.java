package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.MapSetType;
import java.io.Serializable;
import java.util.List;

public class MapSet implements Serializable {
    public MapSetType mapSetType;
    public String msid;
    public List<MapDetails> maps;
}
