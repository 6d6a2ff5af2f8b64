package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import java.io.Serializable;

public class ChargeSt implements Serializable {
    public ChargeState chargeState;
    public ChargeGoingReason chargeGoingReason;
    public boolean isContinueClean;
    public boolean isNeedHelp;
}
