/*
 * Mutable holder for one AIMapInfo reference; the getter returns whatever the setter last stored,
 * initially null.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robotdata.ecoprotocol.map.AIMapInfo;

public class AiMapInfoHolder {
    private AIMapInfo mapInfo;

    public AIMapInfo getMapInfo() {
        return mapInfo;
    }

    public void setMapInfo(AIMapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }
}
