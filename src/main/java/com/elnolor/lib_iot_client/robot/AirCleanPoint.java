package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import java.io.Serializable;

/**
 * A place the purifier goes to clean the air.
 */
public class AirCleanPoint implements Serializable {
    public String pid;
    public String name;
    public Position loction;
    public String isCharge;
    public String ad;
    public AirCleanPointState_Enum airCleanPointState_enum;
}
