/*
 * Lets callers set a spot clean's area and repeat count, or restore defaults.
 */
package com.obrinex.robot.robot.dk4;

public interface SpotCleanSettings {
    void setSpotArea(int x, int y);

    void setSpotTime(int time);

    void resetSpot();
}
