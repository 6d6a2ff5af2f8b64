/*
 * Produces the open or closed text for a recognition switch row. For AbstractEcoRobot robots the
 * state comes from a Recognization object set through setData. For other robots it comes from the
 * SIMPLE_MODE entry of the "SwitchOnOff" map in the robot's data store. The title is fixed to one
 * language key, and refresh uses refreshSwitch.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ItemAIRecognize extends CommonStringVM {
    @Keep
    public ItemAIRecognize(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");

        if (robot instanceof AbstractEcoRobot) {
            if ((null==getData()) || !(getData() instanceof Recognization)) {
                return "--";
            } else {
                Recognization recognization = (Recognization) getData();
                // Only state 1 counts as open; any other number shows the closed text.
                return recognization.getState() == 1 ? open : close;
            }
        } else {
            // The stored object is treated as a map from switch names to Boolean values; a missing
            // map, or a map without a matching key, yields "--".
            HashMap<String, Object> values = (HashMap<String, Object>) robot.getDataStore().get("SwitchOnOff");
            if (values != null) {
                Set<String> keys = values.keySet();
                Iterator<String> iterator = keys.iterator();
                // Keys are compared exactly with SIMPLE_MODE's value, and the first match decides
                // the result.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(SwitchType.SIMPLE_MODE.getValue())) {
                        return ((Boolean) values.get(key)).booleanValue() ? open : close;
                    }
                }
            }
            return "--";
        }
    }

    @Override
    public String getTitle() {
        return MultiLangBuilder.getLoader().getString("robotlanid_10085");
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
}
