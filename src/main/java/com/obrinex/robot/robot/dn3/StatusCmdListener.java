/*
 * Callback that receives the new StatusCmd whenever the status changes.
 */
package com.obrinex.robot.robot.dn3;

/**
 * 状态改变接口
 */

public interface StatusCmdListener {
    public void onStatusChanged(StatusCmd cmd);
}
