/*
 * The three values a ModeHolder's mode field can take; NORMAL is the default.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public enum BottomModeStatus
{
    NORMAL,WAITING, RESPONSE;
    private BottomModeStatus()
    {
    }
}
