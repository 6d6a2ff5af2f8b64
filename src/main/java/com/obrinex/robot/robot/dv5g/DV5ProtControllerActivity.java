/*
 * Reuses the DV3 controller screen but turns off water box support and leaves locate-presenter
 * setup and relocation-state updates as no-ops.
 */
package com.obrinex.robot.robot.dv5g;

import com.obrinex.robot.robot.clean.DV3ProtControllerActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

public class DV5ProtControllerActivity extends DV3ProtControllerActivity {
    @Override
    protected boolean isWaterBoxSupported() {
        return false;
    }

    @Override
    protected void initLocatePresenter() {

    }

    @Override
    public void setRelocationState(RelocationState state) {
    }
}
