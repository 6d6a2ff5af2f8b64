/*
 * Turns the robot's stored work mode into a clean path label: random, planned, or unknown for any
 * other or missing mode. In the DEFAULT_VALUE state it shows the random label without reading the
 * store.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.atmobot.iot.CleanMode;

public class ItemCleanPath extends CommonStringVM {
    @Keep
    public ItemCleanPath(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getValueText() {
        if (state == ItemState.DEFAULT_VALUE) {
            return MultiLangBuilder.getLoader().getString("clean_mode_hint_random");
        }
        CleanMode cleanMode = getCleanMode();
        // equals is called on the constant, so a null mode from getCleanMode does not throw and
        // reaches the unknown branch.
        if (CleanMode.RANDOM.equals(cleanMode)) {
            return MultiLangBuilder.getLoader().getString("clean_mode_hint_random");
        } else if (CleanMode.PLAN.equals(cleanMode)) {
            return MultiLangBuilder.getLoader().getString("clean_mode_path_planed");
        } else {
            return MultiLangBuilder.getLoader().getString("more_status_unknown");

        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }


    public CleanMode getCleanMode() {
        // Returns null when the "GetWorkMode" entry is missing or is not a CleanMode.
        Object object = robot.getDataStore().get("GetWorkMode");

        if (object instanceof CleanMode) {
            return (CleanMode) object;
        }

        return null;

    }
}
