/*
 * Pairs a map-building action with the trigger attached to it.
 */
package com.obrinex.robot.atmobot.iot;

public class BuildMapCommand {
    public BuildMapAction action;
    public Trigger trigger;
}
