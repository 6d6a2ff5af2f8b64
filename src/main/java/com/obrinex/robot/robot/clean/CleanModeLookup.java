package com.obrinex.robot.robot.clean;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;

/**
 * Looks up clean modes and their names by number.
 */
public interface CleanModeLookup {
    /**
     * Returns the clean mode for a command code.
     */
    CleanMode getCleanMode(int cmdCode);

    String getModeName(int mode);
}
