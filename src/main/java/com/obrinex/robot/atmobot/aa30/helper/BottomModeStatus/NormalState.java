/*
 * Adds no members; inherits ModeHolder's mutable mode, which starts at NORMAL.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public class NormalState extends ModeHolder
{
}
