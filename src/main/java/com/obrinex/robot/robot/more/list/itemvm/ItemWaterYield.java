/*
 * Turns the robot's water amount setting into a localized level label for its row. Plain robots
 * supply the setting as a data store value, while Eco and IoT robots supply WaterInfo item data.
 * refresh defers to the inherited refreshSwitch.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;

public class ItemWaterYield extends CommonStringVM {
    @Keep
    public ItemWaterYield(String title, String robotNote, String id, String path) {
        super(title, robotNote, id, path);
    }

    @Override
    public String getValueText() {
        // The default state shows the middle level without reading the robot.
        if (state == ItemState.DEFAULT)
            return MultiLangBuilder.getLoader().getString("clean_water_level_middle");
        String value;
        // Both paths map 1 to low, 2 to middle, 3 to large and 4 to very large, and anything else
        // to the unknown label.
        if (!(robot instanceof AbstractEcoRobot) && !(robot instanceof IotDevice)) {
            // The value arrives as a string, e.g. Integer 3 becomes "3" and shows the large label.
            // A missing or non-Integer value becomes an empty string and so reads unknown.
            value = getWaterPermeability();;
            if ("1".equals(value)) {
                return MultiLangBuilder.getLoader().getString("clean_water_leve_low");
            } else if ("2".equals(value)) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_middle");
            } else if ("3".equals(value)) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_large");
            }else if ("4".equals(value)) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_very_large");
            } else {
                return MultiLangBuilder.getLoader().getString("more_status_unknown");
            }
        } else {
            // Missing data or data of another type reads unknown instead of failing the cast.
            if (getData() == null || !(getData() instanceof WaterInfo)) {
                return MultiLangBuilder.getLoader().getString("more_status_unknown");
            }
            WaterInfo info = (WaterInfo) getData();
            if (info.getAmount() == 1) {
                return MultiLangBuilder.getLoader().getString("clean_water_leve_low");
            } else if (info.getAmount() == 2) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_middle");
            } else if (info.getAmount() == 3) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_large");
            } else if (info.getAmount() == 4) {
                return MultiLangBuilder.getLoader().getString("clean_water_level_very_large");
            } else {
                return MultiLangBuilder.getLoader().getString("more_status_unknown");
            }
        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
    //WaterPermeability
    public String getWaterPermeability(){
        // Only an Integer counts: a Long or String stored under this key also yields an empty
        // string.
        Object value = robot.getDataStore().get("WaterPermeability");
        return value instanceof  Integer ? String.valueOf(value) : "";
    }

}
