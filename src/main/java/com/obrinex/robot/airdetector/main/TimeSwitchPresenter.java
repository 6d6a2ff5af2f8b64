/*
 * Reads and writes the device's time range, keeping PublicModel's time record and the TIME_SWITCH
 * observers in step. Setup notifies once with the record already stored, then asks the device and
 * notifies again when a non-null reply arrives; sendTimeSwitch stores a new range only after the
 * device accepts it.
 */
package com.obrinex.robot.airdetector.main;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.atmobot.iot.TimeRange;

public class TimeSwitchPresenter extends RobotPushHandler {
    private GuideHelper loadingHelper;

    public TimeSwitchPresenter(FragmentActivity activity) {
        loadingHelper = new GuideHelper(activity);
    }

    public void sendTimeSwitch(TimeRange timeRange) {
        // The wait dialog is closed on both outcomes.
        loadingHelper.showWaitDialog();

        mDevice.setDeviceTime(timeRange, new ResultCallback<Object>() {
            @Override
            public void onResult(Object responseBody) {
                loadingHelper.dismissWaitDialog();
                PublicModel.getInstance().setTimeRecord(timeRange);
                notifyPresenters(RobotPushKind.TIME_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                loadingHelper.dismissWaitDialog();
                // Only errors matching PublicModel.requestCode are reported as a send timeout; any
                // other error just closes the dialog.
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback presenterCallback) {
        super.setBaseModelPresenter(presenterCallback);
        // Observers first see the stored record, which may be stale, until the device reply
        // replaces it.
        notifyPresenters(RobotPushKind.TIME_SWITCH);

        mDevice.getDeviceTime(new ResultCallback<TimeRange>() {
            @Override
            public void onResult(TimeRange timeRange) {
                // A null reply keeps the stored record and sends no second notice.
                if (null == timeRange) return;
                PublicModel.getInstance().setTimeRecord(timeRange);
                notifyPresenters(RobotPushKind.TIME_SWITCH);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }
}
