/*
 * Reads and sets the device's clean speed, keeping PublicModel's stored speed and the WIND
 * observers in step. Setup notifies at once with the stored speed, then asks the device and
 * notifies again when a non-null reply arrives; sendCleanSpeed stores a new speed only after the
 * device accepts it and closes the wait dialog either way.
 */
package com.obrinex.robot.airdetector.main;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.ResultCallback;

public class WindPresenter extends RobotPushHandler {
    private GuideHelper loadingHelper;

    public WindPresenter(FragmentActivity ativity) {
        loadingHelper = new GuideHelper(ativity);
    }

    public void sendCleanSpeed(final CleanSpeed cleanSpeed) {
        loadingHelper.showWaitDialog();

        mDevice.setCleanSpeed(cleanSpeed, new ResultCallback<Object>() {
            @Override
            public void onResult(Object responseBody) {
                // The speed reaches the model only here, so a failed send leaves the previous
                // speed in place.
                PublicModel.getInstance().setCleanSpeed(cleanSpeed);
                notifyPresenters(RobotPushKind.WIND);
                loadingHelper.dismissWaitDialog();
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                loadingHelper.dismissWaitDialog();
                // Only errors matching PublicModel.requestCode are reported as a send timeout.
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.SEND_TIME_OUT, null);
            }
        });
    }

    @Override
    public void setBaseModelPresenter(PresenterCallback presenterCallback) {
        super.setBaseModelPresenter(presenterCallback);
        // Observers first get the stored speed, which may be stale, before the device reply.
        notifyPresenters(RobotPushKind.WIND);

        mDevice.getCleanSpeed(new ResultCallback<CleanSpeed>() {
            @Override
            public void onResult(CleanSpeed cleanSpeed) {
                String msg = "WindModel.GetAirCleanSpeed : " + cleanSpeed;
                // A null reply keeps the stored speed and sends no second notice.
                if (null == cleanSpeed) return;
                PublicModel.getInstance().setCleanSpeed(cleanSpeed);
                notifyPresenters(RobotPushKind.WIND);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (PublicModel.requestCode == errCode) notifyTimeOut(TimeOutType.GET_TIME_OUT, null);
            }
        });
    }
}
