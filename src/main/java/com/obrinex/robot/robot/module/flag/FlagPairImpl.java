/*
 * Holds the two flags passed to the constructor and reports them back; with no setters, they never
 * change afterwards.
 */
package com.obrinex.robot.robot.module.flag;

public class FlagPairImpl implements FlagPair {
    private boolean primary ;
    private boolean secondary;

    public FlagPairImpl(boolean primary, boolean second) {
        this.primary = primary;
        this.secondary = second;
    }

    @Override
    public boolean isPrimary() {
        return primary;
    }

    @Override
    public boolean isSecondary() {
        return secondary;
    }

}
