/*
 * Level settings for models that offer a fourth, super level. isSuperAvailable returns true, which
 * makes the activity show the super row and its tip. Otherwise it matches BasicWaterYieldConfig:
 * the enabled flag controls the guide link and the three arrays feed the guide dialog.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.content.Context;

public class SuperWaterYieldConfig implements WaterYieldConfig {
    private Context context;
    private boolean enabled;
    private int[] levelValues;
    private String[] levelNames;
    private String[] levelHints;

    /**
     * Leaves all three arrays null, so the guide dialog returns without opening.
     */
    public SuperWaterYieldConfig(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String[] getLevelNames() {
        return levelNames;
    }

    @Override
    public int[] getLevelValues() {
        return levelValues;
    }

    @Override
    public String[] getLevelHints() {
        return levelHints;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String[] getExtraLabels() {
        return new String[0];
    }

    public SuperWaterYieldConfig(boolean enabled, int[] levelValues, String[] levelNames, String[] levelHints){
        this.enabled = enabled;
        this.levelValues = levelValues;
        this.levelNames = levelNames;
        this.levelHints = levelHints;
    }

    @Override
    public boolean isSuperAvailable() {
        return true;
    }

}
