/*
 * Receives store changes; getKeys picks the keys delivered, null or empty meaning every key.
 */
package com.obrinex.robot.robotmanager;

public interface RobotDataListener {
    void onDataChanged(int code, String key, Object oldValue, Object newValue);

    String[] getKeys();
}
