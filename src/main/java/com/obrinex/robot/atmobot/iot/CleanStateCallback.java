/*
 * Second step of the work-mode query chain: it stores the clean state on the controller,
 * recomputes the mode against the stored charge state, reports the mode only on change, then asks
 * for device errors through DeviceErrCallback. A null clean state or an error is reported to the
 * original caller and stops the chain.
 */
package com.obrinex.robot.atmobot.iot;

import com.elnolor.lib_iot_client.util.ErrCode;

class CleanStateCallback implements ResultCallback<CleanInfo2> {
    /**
     * Gives access to the shared controller and the caller's callback; the chain keeps no state of
     * its own.
     */
    final ChargeStateCallback outer;

    CleanStateCallback(ChargeStateCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onErr(int errno, String err) {
        if (outer.callback != null) {
            outer.callback.onErr(errno, err);
        }
    }

    @Override
    public void onResult(CleanInfo2 cleanInfo) {
        if (cleanInfo == null) {
            if (outer.callback != null) {
                outer.callback.onErr(ErrCode.comErr, "cleanState is null");
            }
            return;
        }
        outer.controller.cleanState = cleanInfo;
        AppWorkMode workMode = outer.controller.computeWorkMode(outer.controller.chargeState, cleanInfo, outer.controller.deviceErr);
        if (workMode != null && outer.controller.workMode != null && outer.controller.workMode != workMode) {
            outer.controller.workMode = workMode;
            if (outer.callback != null) {
                outer.callback.onResult(workMode);
            }
        }

        outer.controller.getDeviceErrors(new DeviceErrCallback(this));
    }
}
