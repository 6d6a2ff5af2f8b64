/*
 * Named, typed list of MapSetInfo entries, passed to DefaultIotListener.onMapSetting.
 */
package com.obrinex.robot.atmobot.iot;

import java.util.ArrayList;

public class MapSetting {
    public String name;
    public MapSetType type;
    public ArrayList<MapSetInfo> maps;
}
