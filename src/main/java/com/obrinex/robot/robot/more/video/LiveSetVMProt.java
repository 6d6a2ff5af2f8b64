/*
 * Presenter that reads and writes a robot's live-video password state through its protocol object.
 * It mirrors the result into the per-robot VideoPwManager flags and reports to the attached
 * display. The display arrives through onEvent and must be set before results from loadState or
 * savePassword can reach it. A state value of 1 means the password is enabled.
 */
package com.obrinex.robot.robot.more.video;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.dr935.pw.VideoPwManager;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotmanager.DeviceFactory;

public class LiveSetVMProt implements LiveSetPresenter {
    private LiveSetDisplay view;

    protected AbstractEcoRobot protocol;

    @Keep
    public LiveSetVMProt(String deviceId) {
        // The device registered for deviceId must be an AbstractEcoRobot, because it is cast here.
        protocol = (AbstractEcoRobot) DeviceFactory.getInstance().getRobot(deviceId);
    }

    @Override
    public void loadState() {
        protocol.getLiveLaunchPwdState(new ApiCallback<VideoPwState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<VideoPwState> data) {
                // Only a response code of "0" counts as success. The manager flags are updated
                // only when both a state and a view are present, so a successful load with no view
                // attached changes nothing.
                if ("0".equalsIgnoreCase(data.getCode())) {
                    VideoPwState state = data.getData();
                    if (state != null && view != null) {
                        VideoPwManager.forRobot(protocol).videoPwEnabled = 1 == state.getState();
                        VideoPwManager.forRobot(protocol).hasPassword = 1 == state.getHasPwd();
                        view.onStateLoaded(state);
                    }

                }
            }

            @Override
            public void onFail(int exception, String msg) {
                if (view != null) view.onLoadFailed();
            }
        });
    }

    @Override
    public void savePassword(final String password) {
        final VideoPwState state = new VideoPwState();
        state.setPwd(password);
        // An empty or null password requests state 1, which enables protection. A non-empty
        // password requests state 0, which disables it.
        state.setState(TextUtils.isEmpty(password) ? 1 : 0);
        protocol.setLiveLaunchPwdState(state, new ApiCallback<VideoPwState>() {
            @Override
            public void onSuccess(RespHeader respHeader, BaseRespBody<VideoPwState> data) {
                if ("0".equalsIgnoreCase(data.getCode())) {
                    if (view != null) {
                        // The flags come from the local request state, not the response data.
                        // Enabling with an empty password also marks the robot as having a
                        // password.
                        VideoPwManager.forRobot(protocol).videoPwEnabled = 1 == state.getState();
                        if (TextUtils.isEmpty(password) && !VideoPwManager.forRobot(protocol).hasPassword) {
                            VideoPwManager.forRobot(protocol).hasPassword = true;
                        }
                        // onStateLoaded refreshes the switches before onPasswordSaved clears the
                        // loading indicator.
                        view.onStateLoaded(state);
                        view.onPasswordSaved(true);
                    }
                }
            }

            @Override
            public void onFail(int exception, String msg) {
                if (view != null) view.onPasswordSaved(false);
            }
        });
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public void onEvent(CompletionCallback view) {
        // The cast requires the passed object to implement LiveSetDisplay.
        this.view = (LiveSetDisplay) view;
    }

    @Override
    public void onStatusChanged() {

    }

}
