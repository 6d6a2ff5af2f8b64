/*
 * Usage of one component type, as a used count against a total.
 */
package com.obrinex.robot.atmobot.iot;

public class ComponentInfo {
    public ComponentType type;
    public int total;
    public int used;
}
