package com.obrinex.robot.robot.dk4g;

import com.obrinex.robot.robot.dk4.DK4ControllerActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

public class DK4GControllerActivity extends DK4ControllerActivity {

    /**
     * Empty override, so relocation updates never reach the parent's handling for this model.
     */
    @Override
    public void setRelocationState(RelocationState state) {
        // Relocation state is ignored here
    }

    /**
     * Always false for this model, replacing whatever the parent reports.
     */
    @Override
    protected boolean isWaterBoxSupported() {
        return false;
    }

    @Override
    protected void initLocatePresenter() {
        // No locate presenter is set up here
    }
}
