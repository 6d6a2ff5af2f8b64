/*
 * Last step of the work-mode query chain: it filters the reported device errors, stores one
 * summary value on the controller, recomputes the mode and answers the caller with it whether or
 * not it changed. A null list or a query error goes to the caller instead.
 */
package com.obrinex.robot.atmobot.iot;

import com.elnolor.lib_iot_client.util.ErrCode;

import java.util.ArrayList;

class DeviceErrCallback implements ResultCallback<ArrayList<DeviceErr>>{
    final CleanStateCallback outer;

    DeviceErrCallback(CleanStateCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onErr(int errno, String err) {
        if (outer.outer.callback != null) {
            outer.outer.callback.onErr(errno, err);
        }
    }

    @Override
    public void onResult(ArrayList<DeviceErr> deviceErrs) {
        if (deviceErrs == null) {
            if (outer.outer.callback != null) {
                outer.outer.callback.onErr(ErrCode.comErr, "deviceErrs is null");
            }
            return;
        }
        if(null != deviceErrs) {
            // ArrayList.remove(Object) removes only the first occurrence, so a second copy of one
            // of these entries stays in the list and counts as an error.
            deviceErrs.remove(DeviceErr.HOST_HANG);
            deviceErrs.remove(DeviceErr.STUCK);
            deviceErrs.remove(DeviceErr.SIDE_BRUSH_EXHAUSTED);
            deviceErrs.remove(DeviceErr.DUST_CASE_EXHAUSTED);
            deviceErrs.remove(DeviceErr.NO_DUST_BOX);
        }
        // Examples: [] or [NO_ERROR] sets null, meaning no error; [STUCK] becomes [] after
        // filtering and also sets null; [NO_ERROR] plus any other entry sets HOST_HANG, which
        // computeWorkMode turns into ERROR.
        if (deviceErrs != null && 0 != deviceErrs.size() && (1 != deviceErrs.size() || !deviceErrs.contains(DeviceErr.NO_ERROR))) {
        	outer.outer.controller.deviceErr = DeviceErr.HOST_HANG;
        }else {
        	outer.outer.controller.deviceErr = null;
        }
        AppWorkMode workMode = outer.outer.controller.computeWorkMode(outer.outer.controller.chargeState
        		, outer.outer.controller.cleanState
        		, outer.outer.controller.deviceErr);
        if (workMode != null) {
            if (outer.outer.controller.workMode != null) {
                if (outer.outer.controller.workMode != workMode) {
                    outer.outer.controller.workMode = workMode;
                    if (outer.outer.callback != null) {
                        outer.outer.callback.onResult(workMode);
                    }
                } else if (outer.outer.callback != null) {
                    outer.outer.callback.onResult(outer.outer.controller.workMode);
                }
            }
        }
    }
}
