/*
 * Adds no members; its inherited mode still starts at NORMAL, not WAITING.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public class WaitingState extends ModeHolder
{
}
