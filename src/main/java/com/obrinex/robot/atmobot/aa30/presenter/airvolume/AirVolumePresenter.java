/*
 * Presenter for the air volume screen: each of the four speed setters forwards one CleanSpeed
 * value to a WindPresenter built from the activity in the constructor. attachView reports an enter
 * event and hands this presenter to that controller, and onDetach reports a quit event. Robot
 * pushes toggle the no-data state of the attached view: WIND shows it, PM_IN hides it, and other
 * kinds are ignored.
 */
package com.obrinex.robot.atmobot.aa30.presenter.airvolume;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.WindPresenter;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.StatusView;
import com.obrinex.robot.atmobot.iot.CleanSpeed;

public class AirVolumePresenter<V extends StatusView> extends BasePresenter<V> implements CleanSpeedPresenter<V>,PresenterCallback {
    /**
     * Created once per presenter and kept for its whole life, so all speed commands go through the
     * same controller.
     */
    private WindPresenter controller;
    private FragmentActivity activity;
    public AirVolumePresenter(FragmentActivity activity) {
        this.activity=activity;
        controller=new WindPresenter(activity);
    }

    @Override
    public void setStandardSpeed() {
        controller.sendCleanSpeed(CleanSpeed.STANDARD);
    }

    @Override
    public void setSilentSpeed() {
        controller.sendCleanSpeed(CleanSpeed.SILENT);
    }

    @Override
    public void setStrongSpeed() {
        controller.sendCleanSpeed(CleanSpeed.STRONG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_AIR_VOLOME_CHANGE_QUIT");
    }

    @Override
    public void setIntelligentSpeed() {
        controller.sendCleanSpeed(CleanSpeed.INTELLIGENT);
    }

    /**
     * Timeouts are ignored, and nothing is shown to the view.
     */
    @Override
    public void onTimeOut(TimeOutType timeOutType, DataType dataType) {

    }

    @Override
    public void onRobotPush(RobotPushKind kind) {
        // The view field is read once into a local, so the null check and the casts below use the
        // same reference; with no view attached a push does nothing.
        BaseView view = this.view;
        if (view == null) {
            return;
        }

        if (RobotPushKind.WIND == kind) {
            ((StatusView) view).showNoData();
        }
        else if (RobotPushKind.PM_IN == kind) {
            ((StatusView) view).hideNoData();
        }

    }



    @Override
    public void attachView(V view) {
        super.attachView(view);
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_AIR_VOLOME_CHANGE_ENTER");
        // This runs after super.attachView, so the view field is already set when the controller
        // receives this presenter.
        controller.setBaseModelPresenter(this);
    }
}
