package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Error codes the robot reports.
 */
public class DeviceError implements Serializable {
    private ArrayList<Integer> code;

    public ArrayList<Integer> getCode() {
        return code;
    }

    public void setCode(ArrayList<Integer> code) {
        this.code = code;
    }
}
