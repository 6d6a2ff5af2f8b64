/*
 * Holds fixed water-level settings that the activity reads once. The enabled flag shows or hides
 * the guide link, and the three arrays build the guide dialog's pages: values are used as image
 * resource ids, and names and hints as translation keys. The super level is never offered.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.content.Context;

public class BasicWaterYieldConfig implements WaterYieldConfig{
    private Context context;
    private boolean enabled;
    private int[] levelValues;
    private String[] levelNames;
    private String[] levelHints;

    public BasicWaterYieldConfig() {
        // Enabled with all arrays null, which the presenters return when no config attribute
        // exists; the guide link shows but its dialog returns without opening.
        this(true);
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
        // A new empty array on each call, never null.
        return new String[0];
    }

    public BasicWaterYieldConfig(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Arrays are kept as passed, not copied. The guide dialog reads all three at the same index,
     * so the names must not be longer than the other two.
     */
    public BasicWaterYieldConfig(boolean enabled, int[] levelValues, String[] levelNames, String[] levelHints){
        this.enabled = enabled;
        this.levelValues = levelValues;
        this.levelNames = levelNames;
        this.levelHints = levelHints;
    }

    @Override
    public boolean isSuperAvailable() {
        return false;
    }
}
