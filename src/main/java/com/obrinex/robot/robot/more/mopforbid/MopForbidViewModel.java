/*
 * Contract for the mop-forbid screen's data: map and clean state strings, map info and a refresh
 * request.
 */
package com.obrinex.robot.robot.more.mopforbid;

import com.obrinex.robot.base.DataCallback;
import com.elnolor.lib_iot_client.robot.MapInfo;

public interface MopForbidViewModel extends DataCallback {
    String getMapStateValue();
    String getCleanStateValue();
    MapInfo getMapInfo();
    void refresh();
}
