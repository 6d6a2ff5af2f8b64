/*
 * Common surface through which callers reach a robot: listeners on its data store, its current
 * state, error manager, map API, feature registry, menu items and attributes. Listeners added here
 * get store changes filtered by their keys.
 */
package com.obrinex.robot.robotmanager;

import com.obrinex.robot.iot.MapApi;
import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.more.list.MoreListItem;

import java.util.ArrayList;
import java.util.HashMap;

public interface Robot {
    ErrorManagerApi getErrorManager();

    void removeListener(RobotDataListener robotDataListener);

    ArrayList<MoreListItem> getMoreList();

    void addListener(RobotDataListener robotDataListener);

    MapApi getMapManager();

    RobotConfig getState();

    RobotDataStore getDataStore();

    HashMap<String, Object> getAttributes();

    ReflectiveHandlerRegistry getFeature();
}
