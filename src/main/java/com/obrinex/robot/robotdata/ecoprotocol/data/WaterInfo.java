package com.obrinex.robot.robotdata.ecoprotocol.data;

import java.io.Serializable;

/**
 * Water tank: enable is 1 when the tank is in, amount the water level chosen (1-4).
 */
public class WaterInfo implements Serializable {
    private Integer enable;
    private Integer amount;

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
