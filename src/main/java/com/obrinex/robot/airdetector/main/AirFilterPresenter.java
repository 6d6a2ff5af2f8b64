/*
 * Fetches the air filter component's state and pushes it to the listening presenters.
 * sendFilterCheck sends a command for the component and, once it succeeds, calls fetchFilterInfo.
 * fetchFilterInfo stores the returned info in the shared PublicModel singleton through
 * setBatteryLevel and notifies presenters with the CONSUMABLES kind. An error whose code equals
 * PublicModel.requestCode is reported as a send or get timeout, and any other error code is
 * ignored.
 */
package com.obrinex.robot.airdetector.main;

import android.app.Activity;

import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.ResultCallback;

public class AirFilterPresenter extends RobotPushHandler {

    private Activity activity;

    public AirFilterPresenter(Activity activity) {
        // The check event is reported as soon as the presenter is built, before any command is
        // sent.
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_FILTER_CHECK");
        this.activity = activity;
    }

    private void fetchFilterInfo() {
        ComponentClient.getComponent(ComponentType.AIRFILTER,
                new ResultCallback<ComponentInfo>() {
                    @Override
                    public void onResult(ComponentInfo componentInfo) {
                        // A null result is dropped, so nothing is stored and no presenter is
                        // notified.
                        if (componentInfo == null) {
                            return;
                        }
                        PublicModel.getInstance().setBatteryLevel(componentInfo);
                        notifyPresenters(RobotPushKind.CONSUMABLES);
                    }

                    @Override
                    public void onErr(int errorCode, String msg) {
                        // Only the error code held in PublicModel.requestCode becomes a timeout
                        // notice; other codes pass silently.
                        if (PublicModel.requestCode != errorCode) {
                            return;
                        }
                        notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
                    }
                });
    }

    public void sendFilterCheck() {
        ComponentClient.sendCommand(ComponentType.AIRFILTER,
                new ResultCallback<Object>() {
                    @Override
                    public void onErr(int errorCode, String msg) {
                        if (PublicModel.requestCode != errorCode) {
                            return;
                        }
                        notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
                    }

                    @Override
                    public void onResult(Object obj) {
                        // A successful command is followed by a fresh read, so listeners see the
                        // state after the check.
                        fetchFilterInfo();
                    }
                });
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback base) {
        super.setBaseModelPresenter(base);
        // Each time a base presenter is attached, the filter state is read again.
        fetchFilterInfo();
    }
}
