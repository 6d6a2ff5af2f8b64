/*
 * One map's name, width, height and point list, held inside MapSetting.
 */
package com.obrinex.robot.atmobot.iot;

import java.util.List;

public class MapSetInfo {
    public String name;
    public int width;
    public int height;
    public List<Point2> points;
}
