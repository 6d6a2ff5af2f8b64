/*
 * Maps the robot's suction speed to a label. AbstractEcoRobot and IotDevice robots use the numeric
 * speed in a Speed object given through setData. Other robots use a CleanSpeed value stored under
 * "cleanSpeed" in the data store. The DEFAULT_VALUE state shows the standard label, and unmatched
 * or missing values show the unknown label.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.atmobot.iot.CleanSpeed;

public class ItemCleanSpeed extends CommonStringVM {
    @Keep
    public ItemCleanSpeed(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }


    @Override
    public String getValueText() {
        if (state == ItemState.DEFAULT_VALUE) {
            return MultiLangBuilder.getLoader().getString("clean_suction_standard");
        }
        String standard = MultiLangBuilder.getLoader().getString("clean_suction_standard");
        String strong = MultiLangBuilder.getLoader().getString("clean_suction_strong");
        String turbo = MultiLangBuilder.getLoader().getString("robotlanid_10185");
        String silent = MultiLangBuilder.getLoader().getString("robotlanid_10184");

        String unknown = MultiLangBuilder.getLoader().getString("more_status_unknown");
        if (robot instanceof AbstractEcoRobot || robot instanceof IotDevice) {
            if ((null==getData()) || !(getData() instanceof Speed)) {
                return unknown;
            } else {
                Speed speed = (Speed) getData();
                // Numeric codes map as 0 standard, 1 strong, 2 turbo and 1000 silent; for example,
                // a speed of 3 falls through to unknown.
                if (speed.getSpeed() == 0) {
                    return standard;
                } else if (speed.getSpeed() == 1) {
                    return strong;
                } else if (speed.getSpeed() == 2) {
                    return turbo;
                } else if (speed.getSpeed() == 1000) {
                    return silent;
                } else {
                    return unknown;
                }
            }
        } else {
            // This path has no turbo label: only STANDARD, STRONG and SILENT are matched, and any
            // other value or null shows unknown.
            CleanSpeed cleanSpeedVale = getCleanSpeed();
            if (cleanSpeedVale == CleanSpeed.STANDARD) {
                return standard;
            } else if (cleanSpeedVale == CleanSpeed.STRONG) {
                return strong;
            } else if (cleanSpeedVale == CleanSpeed.SILENT) {
                return silent;
            } else {
                return unknown;
            }
        }
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }


    public CleanSpeed getCleanSpeed() {
        // Returns null unless the "cleanSpeed" entry holds a CleanSpeed.
        Object object = robot.getDataStore().get("cleanSpeed");

        if (object instanceof CleanSpeed) {
            return (CleanSpeed) object;
        }

        return null;
    }
}
