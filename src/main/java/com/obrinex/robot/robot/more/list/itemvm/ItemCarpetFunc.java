/*
 * Shows the open or closed text for a carpet setting. In the DEFAULT_VALUE state it shows closed
 * without reading anything. Otherwise AbstractEcoRobot and IotDevice robots read a CarpertPressure
 * object set through setData, and other robots read the CARPET_STRONG entry of the "SwitchOnOff"
 * map in the data store.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ItemCarpetFunc extends CommonStringVM {
    @Keep
    public ItemCarpetFunc(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");
        // DEFAULT_VALUE is checked first, so it wins even when valid data has been set.
        if (state == ItemState.DEFAULT_VALUE) {
            return close;
        }
        if (robot instanceof AbstractEcoRobot || robot instanceof IotDevice) {
            if ((null==getData()) || !(getData() instanceof CarpertPressure)) {
                return "--";
            } else {
                CarpertPressure carpertPressure = (CarpertPressure) getData();
                // An enable value of 1 gives open; any other value gives closed.
                return carpertPressure.getEnable() == 1 ? open : close;
            }
        } else {
            // A null map, or a map without the CARPET_STRONG key, falls through to "--"; a
            // matching value is cast to Boolean.
            HashMap<String, Object> values = (HashMap<String, Object>) robot.getDataStore().get("SwitchOnOff");
            if (values != null) {
                Set<String> keys = values.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(SwitchType.CARPET_STRONG.getValue())) {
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
