/*
 * Shows the open or closed text of the multi map setting from a MultiMapState object given through
 * setData. Only AbstractEcoRobot and IotDevice robots are read; other robots, null data or another
 * data type show "--".
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;

public class ItemMultiMap extends CommonStringVM {
    @Keep
    public ItemMultiMap(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");

        if (robot instanceof AbstractEcoRobot || robot instanceof IotDevice) {
            if ((null==getData()) || !(getData() instanceof MultiMapState)) {
                return "--";
            } else {
                MultiMapState multiMapState = (MultiMapState) getData();
                // An enable value of 1 is open; any other value shows closed.
                return multiMapState.getEnable() == 1 ? open : close;
            }
        } else {
            return "--";
        }
    }

    /**
     * refreshSwitch adds the loading spinner and disabled styling to this row.
     */
    @Override
    public void refresh() {
        refreshSwitch();
    }
}
