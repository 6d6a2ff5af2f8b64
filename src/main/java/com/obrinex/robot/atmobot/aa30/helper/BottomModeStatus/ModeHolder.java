/*
 * Public mutable mode field, starting at NORMAL, inherited by the three state classes.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public class ModeHolder
{
    public BottomModeStatus mode = BottomModeStatus.NORMAL;
}
