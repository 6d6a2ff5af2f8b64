/*
 * Map metadata: start and end points, grid height and width, origin offsets, a long array of
 * rooms, version and resolution.
 */
package com.obrinex.robot.atmobot.iot;

public class MapDataInfo {
    public Point2 start;
    public Point2 end;
    public int height;
    public int width;
    public int originX;
    public int originY;
    public long[] rooms;
    public int version;
    public int resolution;
}
