package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import java.util.ArrayList;

/**
 * Works out a DF35's work mode: its charge state, then clean state, then errors, combined by
 * the robot's parseAppWorkMode.
 */
class ChargeStateToWorkModeListener implements EcoRobotResponseListener<ChargeState> {
    private final DF35 robot;
    private final EcoRobotResponseListener<AppWorkMode> listener;

    ChargeStateToWorkModeListener(DF35 robot, EcoRobotResponseListener<AppWorkMode> listener) {
        this.robot = robot;
        this.listener = listener;
    }

    @Override
    public void onResult(final ChargeState chargeState) {
        robot.GetCleanState(new EcoRobotResponseListener<CleanState>() {
            @Override
            public void onResult(final CleanState cleanState) {
                robot.GetError(new EcoRobotResponseListener<ArrayList<DeviceErr>>() {
                    @Override
                    public void onResult(ArrayList<DeviceErr> errs) {
                        DeviceErr err = null;
                        if (errs != null) {
                            for (DeviceErr e : errs) {
                                if (e != DeviceErr.NO_ERROR) {
                                    err = e;
                                }
                            }
                        }
                        listener.onResult(robot.parseAppWorkMode(chargeState, cleanState, err));
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        listener.onErr(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                listener.onErr(errCode, errMsg);
            }
        });
    }

    @Override
    public void onErr(int errCode, String errMsg) {
        listener.onErr(errCode, errMsg);
    }
}
