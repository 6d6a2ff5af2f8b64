/*
 * One-method callback that DS3ControlPresenter implements and DS3ControllerActivity hands to its
 * MapPresenter.
 */
package com.obrinex.robot.robot.ds3;

/**
 * DS3 地图刷新接口
 */

public interface MapRefresher {
    void refreshMap();
}
