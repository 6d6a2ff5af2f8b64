/*
 * Single-method callback receiving a MapInfo; usable as a lambda target.
 */
package com.obrinex.robot.atmobot.iot;

public interface MapInfoCallback {
    void onMapInfo(MapInfo mapInfo);
}
