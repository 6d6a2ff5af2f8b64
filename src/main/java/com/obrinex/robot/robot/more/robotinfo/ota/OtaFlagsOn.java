/*
 * OtaFlags that allow silent update and skipping: both capability checks always return true.
 * silentEnabled is settable and is read back by both isSilentEnabled and isSilentUpdatePending.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

public class OtaFlagsOn implements OtaFlags {
    private boolean silentEnabled; // only this field can be modified

    public OtaFlagsOn() {
    }

    public void setSilentEnabled(boolean flag) {
        silentEnabled = flag;
    }

    @Override
    public boolean isSilentEnabled() {
        return silentEnabled;
    }

    public boolean isSilentUpdatePending() {
        return silentEnabled;
    }

    @Override
    public boolean canSilentUpdate() {
        return true;
    }

    @Override
    public boolean canSkip() {
        return true;
    }
}
