/*
 * Builds the open or closed value text of the advanced function row from the robot's state.
 * refresh defers to the inherited refreshSwitch.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 高级功能页面
 */
public class ItemSeniorFunc extends CommonStringVM {
    @Keep
    public ItemSeniorFunc(String title, String robotNote, String id, String path) {
        super(title, robotNote, id, path);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");
        if (state == ItemState.DEFAULT)
            return close;
        String voiceState = "--";
        // Only Eco robots use item data. An AdvancedMode enable of exactly 1 reads open, and any
        // other value, e.g. 0 or 2, reads closed; other data leaves "--".
        if (robot instanceof AbstractEcoRobot) {
            if (getData() != null && getData() instanceof AdvancedMode) {
                voiceState = ((AdvancedMode) getData()).getEnable() != 1 ? close : open;
            }
        } else {
            // Every other robot, IoT devices included, is read from the data store switch map,
            // where a simple mode entry of true means open. Without that entry the text stays
            // "--".
            HashMap configureDatas = (HashMap) robot.getDataStore().get("SwitchOnOff");
            if (configureDatas != null) {
                Set set = configureDatas.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String type = (String) iterator.next();
                    if (type.equals(SwitchType.SIMPLE_MODE.getValue()))
                        voiceState = (Boolean) configureDatas.get(type) ? open : close;
                }
            }
        }

        return voiceState;
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
}
