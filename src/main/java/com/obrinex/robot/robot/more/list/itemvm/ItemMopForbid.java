/*
 * Shows a row whose title is the raw titleKey, not a translated string, and whose value text is
 * always "--". It keeps the base refresh, which sets only the title and the click.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import androidx.annotation.Keep;

public class ItemMopForbid extends CommonStringVM {
    @Keep
    public ItemMopForbid(String appLogicId, String robotModel, String titleKey, String functionPath) {
        super(appLogicId, robotModel, titleKey, functionPath);
    }

    @Override
    public String getTitle() {
        return titleKey;
    }

    @Override
    public String getValueText() {
        return "--";
    }
}
