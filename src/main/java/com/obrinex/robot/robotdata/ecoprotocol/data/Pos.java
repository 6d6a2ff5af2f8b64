/*
 * Holds the robot's position and a list of charger positions, both built from SinglePos. Each
 * setter sends the incoming coordinates to Logger.log under the DeebotChargePos tag before storing
 * them.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

import com.obrinex.robot.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class Pos implements Serializable {
    private SinglePos deebotPos;
    private ArrayList<SinglePos> chargePos;

    public ArrayList<SinglePos> getChargePos() {
        return chargePos;
    }

    public SinglePos getDeebotPos() {
        return deebotPos;
    }

    public void setChargePos(ArrayList<SinglePos> chargePos) {
        // Only the first charger position is logged. A null or empty list is stored without
        // logging.
        if (chargePos != null && !chargePos.isEmpty()) {
            Logger.log("DeebotChargePos", "setChargePos:x=" + chargePos.get(0).getX() + ";y=" + chargePos.get(0).getY());
        }


        this.chargePos = chargePos;
    }

    public void setDeebotPos(SinglePos deebotPos) {
        // A null position skips logging but is still stored.
        if (deebotPos != null) {
            Logger.log("DeebotChargePos", "setDeebotPos:x=" + deebotPos.getX() + ";y=" + deebotPos.getY());
        }

        this.deebotPos = deebotPos;
    }
}
