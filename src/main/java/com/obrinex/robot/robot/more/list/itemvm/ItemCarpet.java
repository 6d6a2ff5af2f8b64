/*
 * Supplies the value text for a carpet row. Every path through getValueText returns the same fixed
 * text, whether or not the state is DEFAULT_VALUE.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.atmobot.iot.SwitchType;

public class ItemCarpet extends CommonStringVM {
    @Keep
    public ItemCarpet(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        if (state==ItemState.DEFAULT_VALUE)
        {
            return "开";
        }

        ((BaseRobot)(DeviceFactory.getInstance().getRobot(robotModel))).getDataStore().get("WaterBoxInfo");
        ((BaseRobot)(DeviceFactory.getInstance().getRobot(robotModel))).getOnOff(SwitchType.CARPET_STRONG);
        return "开";
    }

    /**
     * Uses refreshSwitch so that the fixed text appears with the shared loading and disabled
     * handling.
     */
    @Override
    public void refresh() {
        refreshSwitch();
    }
}
