package com.obrinex.robot.robot.more.wateryield;

/**
 * A model's water-level settings (attribute "water_yield"). The three arrays run in parallel: the
 * step pictures, their title keys and their description keys.
 */
public interface WaterYieldConfig {

    boolean isEnabled();

    boolean isSuperAvailable();

    int[] getLevelValues();

    String[] getLevelNames();

    String[] getLevelHints();

    String[] getExtraLabels();

    /** The notice pages' pictures, the same array as getLevelValues. */
    default int[] getIcons() {
        return getLevelValues();
    }

    default String[] getTitleKeys() {
        return getLevelNames();
    }

    default String[] getContentKeys() {
        return getLevelHints();
    }
}
