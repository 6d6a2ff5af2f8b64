/*
 * First step of the work-mode query chain started by DeviceController.queryWorkMode: it stores the
 * charge state, recomputes the mode, reports the mode only if it changed, then requests the clean
 * state through CleanStateCallback. Errors and a null state go to the caller's callback and end
 * the chain.
 */
package com.obrinex.robot.atmobot.iot;

import com.elnolor.lib_iot_client.util.ErrCode;

class ChargeStateCallback implements ResultCallback<ChargeState> {
    final DeviceController controller;
    /**
     * Raw-typed so the caller's ResultCallback<AppWorkMode> can be held here and reached by the
     * later steps of the chain; it may be null, and each use checks for that.
     */
    final ResultCallback callback;

    ChargeStateCallback(DeviceController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onErr(int errno, String err) {
        if (callback != null) {
            callback.onErr(errno, err);
        }
    }

    @Override
    public void onResult(ChargeState chargeState) {
        if (chargeState == null) {
            if (callback != null) {
                callback.onErr(ErrCode.comErr, "chargeState is null");
            }
            return;
        }
        controller.chargeState = chargeState;
        AppWorkMode workMode = controller.computeWorkMode(chargeState, controller.cleanState, controller.deviceErr);
        // While controller.deviceErr is still UNKNOW, before the first error query completes,
        // computeWorkMode returns UNKNOW, so on a first query this step reports nothing.
        if (workMode != null && controller.workMode != null && controller.workMode != workMode) {
            controller.workMode = workMode;
            if (callback != null) {
                callback.onResult(workMode);
            }
        }
        controller.getCleanState(new CleanStateCallback(this));
    }
}
