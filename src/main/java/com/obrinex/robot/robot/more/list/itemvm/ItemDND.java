/*
 * Shows the open or closed text of a switch row backed by Block data or by the BLOCK switch key.
 * AbstractEcoRobot and IotDevice robots read the Block object set through setData. Other robots
 * search the "SwitchOnOff" map in the data store. Missing data shows "--".
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ItemDND extends CommonStringVM {
    @Keep
    public ItemDND(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");

        if (robot instanceof AbstractEcoRobot || robot instanceof IotDevice) {
            if ((null==getData()) || !(getData() instanceof Block)) {
                return "--";
            } else {
                Block block = (Block) getData();
                // An enable value of 1 shows open; any other value shows closed.
                return block.getEnable() == 1 ? open : close;
            }
        } else {
            // The map may be absent; then, as when the BLOCK key is not found, the loop is skipped
            // and "--" is returned.
            HashMap<String, Object> values = (HashMap<String, Object>) robot.getDataStore().get("SwitchOnOff");
            if (values != null) {
                Set<String> keys = values.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals(SwitchType.BLOCK.getValue())) {
                        // DEFAULT_VALUE is not checked here, so the default state still shows the
                        // live value.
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
