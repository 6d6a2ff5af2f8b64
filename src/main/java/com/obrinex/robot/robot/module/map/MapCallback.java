/*
 * Listener for three map events: ready, updated and cleared.
 */
package com.obrinex.robot.robot.module.map;

public interface MapCallback {

    void onMapReady();

    void onMapUpdate();

    void onMapClear();

}
