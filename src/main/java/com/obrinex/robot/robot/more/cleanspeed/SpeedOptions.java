/*
 * Describes a set of selectable speeds: typed values through getSpeeds, text arrays for names,
 * values, hints, labels and units, and an enabled flag.
 */
package com.obrinex.robot.robot.more.cleanspeed;

public interface SpeedOptions<T> {
    SpeedOptions setEnabled(boolean enabled);

    SpeedOptions setNames(String[] names);

    boolean isEnabled();

    SpeedOptions setValues(String[] values);

    T[] getSpeeds();

    SpeedOptions setHints(String[] hints);

    String[] getHints();

    String[] getValues();

    String[] getNames();

    String[] getLabels();

    String[] getUnits();

    SpeedOptions setLabels(String[] labels);

}
