/*
 * A RobotDataListener that ignores every data change and returns an empty key array.
 */
package com.obrinex.robot.robot.dn3;

import com.obrinex.robot.robotmanager.RobotDataListener;

public class DN3EmptyRobotListener implements RobotDataListener {
    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        // do nothing
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}
