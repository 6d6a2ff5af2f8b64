/*
 * Shows the open or closed text for a mop change reminder, using a DusterRemind object set through
 * setData, for AbstractEcoRobot and IotDevice robots only. Other robots and missing data show
 * "--".
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;

public class ItemMopChangeRemind extends CommonStringVM {
    @Keep
    public ItemMopChangeRemind(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");

        // DEFAULT_VALUE returns closed before the robot type or the data are checked.
        if (state == ItemState.DEFAULT_VALUE) {
            return close;
        }
        // All conditions are joined in one test, so a wrong robot type and missing data both end
        // in "--"; an enable value of 1 means open.
        if ((robot instanceof AbstractEcoRobot || robot instanceof IotDevice) && getData() != null && (getData() instanceof DusterRemind)) {
            DusterRemind dusterRemind = (DusterRemind) getData();
            return dusterRemind.getEnable() == 1 ? open : close;
        } else {
            return "--";
        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
}
