/*
 * Adds no members; its inherited mode still starts at NORMAL, not RESPONSE.
 */
package com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus;

public class ResponseState extends ModeHolder
{
}
