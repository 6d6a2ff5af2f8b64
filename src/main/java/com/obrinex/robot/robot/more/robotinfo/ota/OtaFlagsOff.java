/*
 * OtaFlags with silent update and skipping turned off: both capability checks always return false,
 * and only silentEnabled, set through setSilentEnabled, varies.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

public class OtaFlagsOff implements OtaFlags {
    private boolean silentEnabled; // only this field can be modified

    public OtaFlagsOff() {
    }

    public void setSilentEnabled(boolean flag) {
        silentEnabled = flag;
    }

    @Override
    public boolean isSilentEnabled() {
        return silentEnabled;
    }

    @Override
    public boolean canSilentUpdate() {
        return false;
    }

    @Override
    public boolean canSkip() {
        return false;
    }
}
