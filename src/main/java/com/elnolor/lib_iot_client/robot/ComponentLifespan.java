package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.ComponentType;
import java.io.Serializable;

/**
 * A consumable's life left and total (as the robot counts them).
 */
public class ComponentLifespan implements Serializable {
    public ComponentType type;
    public int left;
    public int total;
}
