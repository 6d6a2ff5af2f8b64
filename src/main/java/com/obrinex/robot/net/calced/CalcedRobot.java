package com.obrinex.robot.net.calced;

import com.obrinex.robot.map.cache.ApiCallback;

/**
 * A robot whose state arrives as "CALCED_" store values (the Ali cloud robots): one fetch asks
 * for all of it, and the values come through the data store.
 */
public interface CalcedRobot {

    int fetchAll(ApiCallback callback);
}
