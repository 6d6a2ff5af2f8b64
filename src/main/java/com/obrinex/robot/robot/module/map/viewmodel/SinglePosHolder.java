/*
 * Holds one SinglePos that MapRenderHelper.getDevicePos reads; it is stored and returned as is.
 */
package com.obrinex.robot.robot.module.map.viewmodel;

import com.obrinex.robot.robotdata.ecoprotocol.data.SinglePos;

public class SinglePosHolder {
    private SinglePos pos;

    public SinglePos getPos() {
        return pos;
    }

    public void setPos(SinglePos pos) {
        this.pos = pos;
    }
}
