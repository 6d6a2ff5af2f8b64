package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanType;
import java.io.Serializable;

/**
 * A clean command with its target: spot areas by map ids, or a point / area by coordinates.
 */
public class CleanCommond implements Serializable {
    public CleanType cleanType;
    public CleanSpeed cleanSpeed;
    public CleanAction cleanAction;
    public int[] mids;
    public Position[] p;
    public int deep;
}
