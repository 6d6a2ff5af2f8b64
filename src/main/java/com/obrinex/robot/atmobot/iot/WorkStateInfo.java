/*
 * Wraps a single WorkState and is passed to DefaultIotListener.onWorkStateInfo.
 */
package com.obrinex.robot.atmobot.iot;

public class WorkStateInfo {
    public WorkState state;
}
