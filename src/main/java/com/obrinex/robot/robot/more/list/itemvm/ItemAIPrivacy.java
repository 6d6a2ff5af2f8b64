/*
 * Shows an AI privacy row whose value text comes from a protocol status object supplied through
 * setData, and whose title always comes from one fixed language key rather than titleKey.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;

public class ItemAIPrivacy extends CommonStringVM {

    @Keep
    public ItemAIPrivacy(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        String close = MultiLangBuilder.getLoader().getString("robot_share_receive_btn");
        String proven = MultiLangBuilder.getLoader().getString("robotlanid_10092");

        // Only AbstractEcoRobot robots read the protocol status; other robots, and missing or
        // wrongly typed data, show "--". An accepted status yields the text held in close,
        // otherwise the text held in proven.
        if (robot instanceof AbstractEcoRobot) {
            if((null==getData())||!(getData() instanceof GetDeviceProtocolResp.ProtocolSatus))
            {
                return "--";
            }
            else {
                GetDeviceProtocolResp.ProtocolSatus protocolSatus=(GetDeviceProtocolResp.ProtocolSatus) getData();
                return protocolSatus.getAccept()?close:proven;
            }
        } else {
            return "--";
        }

    }

    @Override
    public String getTitle() {
        return MultiLangBuilder.getLoader().getString("robotlanid_10183");
    }

    /**
     * Delegates to refreshSwitch so that the row gets value text, spinner and disabled styling.
     */
    @Override
    public void refresh() {
        refreshSwitch();
    }
}
