/*
 * Shows the open or closed text for the break point setting. AbstractEcoRobot and IotDevice robots
 * read a BreakPoint object given through setData. Other robots look up the BREAKPOINT_CONTINUE key
 * in the "SwitchOnOff" map of the robot's data store. Missing data on either path shows "--", and
 * refresh goes through refreshSwitch.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ItemBreakPoint extends CommonStringVM {
    @Keep
    public ItemBreakPoint(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");

        if (robot instanceof AbstractEcoRobot || robot instanceof IotDevice) {
            if ((null==getData()) || !(getData() instanceof BreakPoint)) {
                return "--";
            } else {
                BreakPoint breakPoint = (BreakPoint) getData();
                // An enable value of 1 means open; 0 or any other value shows closed.
                return breakPoint.getEnable() == 1 ? open : close;
            }
        } else {
            HashMap<String, Object> values = (HashMap<String, Object>) robot.getDataStore().get("SwitchOnOff");
            if (values != null) {
                Set<String> keys = values.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(SwitchType.BREAKPOINT_CONTINUE.getValue())) {
                        // The map value is cast to Boolean, so a non-Boolean value throws;
                        // valueTextOrEmpty then logs it and the row shows an empty value.
                        return ((Boolean) values.get(key)).booleanValue() ? open : close;
                    }
                }
            }
            return "--";
        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
}
