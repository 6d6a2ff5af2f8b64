/*
 * Builds the open or closed value text of the robot voice row from whichever state source the
 * robot type uses. refresh hands repainting to the inherited refreshSwitch.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 机器人播报
 */
public class ItemRobotVoice extends CommonStringVM {

    @Keep
    public ItemRobotVoice(String title, String robotNote, String id, String path) {
        super(title, robotNote, id, path);
    }

    @Override
    public String getValueText() {
        String open = MultiLangBuilder.getLoader().getString("common_open");
        String close = MultiLangBuilder.getLoader().getString("common_closed");
        // In the default state the row reports open without consulting the robot.
        if (state == ItemState.DEFAULT)
            return open;
        String voiceState = "--";
        // Eco and IoT robots carry a Voice object as item data: enable 0 means closed and any
        // other value means open. Missing data or data of another type leaves "--".
        if (robot instanceof AbstractEcoRobot) {
            if (getData() == null || !(getData() instanceof Voice)) return voiceState;
            voiceState = ((Voice) getData()).getEnable() == 0 ? close : open;
        } else if (robot instanceof IotDevice) {
            if (getData() == null || !(getData() instanceof Voice)) return voiceState;
            voiceState = ((Voice) getData()).getEnable() == 0 ? close : open;
        } else {
            // Other robots keep a switch map in the data store, and its silent switch is inverted:
            // silent true yields closed and false yields open. A map without that key leaves "--".
            HashMap configureDatas = (HashMap) robot.getDataStore().get("SwitchOnOff");
            if (configureDatas != null) {
                Set set = configureDatas.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String type = (String) iterator.next();
                    if (type.equals(SwitchType.SILENT.getValue()))
                        voiceState = (Boolean) configureDatas.get(type) ? close : open;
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
