package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Move command: act ("forward", "spinLeft", "spinRight", "stop") and angle a.
 */
public class Move implements Serializable {
    private String act;
    private Integer a;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public Integer getA() {
        return a;
    }

    public void setA(Integer a) {
        this.a = a;
    }
}
