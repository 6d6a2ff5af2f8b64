/*
 * Shows the robot's name as the row value: the nickname from the robot state when it is non-empty,
 * otherwise the device name.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import android.text.TextUtils;

import androidx.annotation.Keep;

public class ItemRename extends CommonStringVM {
    @Keep
    public ItemRename(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    /*
    设备名 优先展示昵称 没有昵称则展示设备名
     */
    @Override
    public String getValueText() {
        // TextUtils.isEmpty treats both null and an empty string as empty, so either case falls
        // back to deviceName.
        if (!TextUtils.isEmpty(robot.getState().deviceInfo.nickName)) {
            return robot.getState().deviceInfo.nickName;
        }
        return robot.getState().deviceName;
    }

    @Override
    public void refresh() {
        refreshSwitch();
    }
}
