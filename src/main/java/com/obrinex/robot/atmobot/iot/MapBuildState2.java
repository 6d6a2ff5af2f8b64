/*
 * Groups the four parts of a map-building state: status, method, reloc and info.
 */
package com.obrinex.robot.atmobot.iot;

public class MapBuildState2 {
    public MapBuildStatus status;
    public MapBuildMethod method;
    public MapBuildReloc reloc;
    public MapBuildInfo info;
}
