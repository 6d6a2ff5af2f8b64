/*
 * Exposes four edge coordinates, a scale value and a reset operation.
 */
package com.obrinex.robot.robot.module.map.view;

public interface MapBounds {
    float getRight();

    float getBottom();

    float getLeft();

    float getTop();

    float getScale();

    void reset();
}
