/*
 * Three boolean switches describing what an OTA mode allows.
 */
package com.obrinex.robot.robot.more.robotinfo.ota;

public interface OtaFlags {
    boolean isSilentEnabled();
    boolean canSilentUpdate();
    boolean canSkip();
}
