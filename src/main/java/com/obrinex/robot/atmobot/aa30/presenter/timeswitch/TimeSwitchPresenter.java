/*
 * Sets and shows a device countdown timer: each preset method sends a TimeRange through a
 * TimeSwitchController, and when the device answers with a TIME_SWITCH push refreshView reads the
 * shared timer record from PublicModel, picks the matching mode and runs a local one-second
 * ticker. The ticker writes the remaining seconds back to PublicModel on each tick, so a later
 * refresh resumes from that value rather than from the full preset. Only one ticker exists at a
 * time; startCountdown cancels the old one before replacing it, and onDetach stops it. attachView
 * must run first, since it registers this presenter with the controller.
 */
package com.obrinex.robot.atmobot.aa30.presenter.timeswitch;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.ProgressFormatter;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.helper.TimeSwitchMode;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.aa30.presenter.base.BasePresenter;
import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;
import com.obrinex.robot.atmobot.arc.view.TimeSwitchView;
import com.obrinex.robot.atmobot.iot.TimeRange;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.core.device.model.TimeSwitchController;
import com.obrinex.robot.util.Logger;

/**
 * 倒计时
 */
public class TimeSwitchPresenter<V extends TimeSwitchView>
        extends BasePresenter<V> implements PresenterCallback, TimeSwitchContract<V> {
    /**
     * Sends the timer settings; gets this presenter as its callback target in attachView.
     */
    private TimeSwitchController robotHelper;

    private final String tag = TimeSwitchPresenter.class.getName();
    /**
     * Null whenever no countdown is running.
     */
    private CountdownTicker countdownTimer;
    private FragmentActivity activity;

    public TimeSwitchPresenter(FragmentActivity activity) {
        this.activity = activity;
        robotHelper = new TimeSwitchController(activity);
    }

    private void refreshView() {
        // Does nothing without an attached view or without a record in PublicModel.
        if (view != null && PublicModel.getInstance().getTimeRecord() != null) {
            long status = PublicModel.getInstance().getTimeRecord().end;
            // Id "1" with a nonzero end means a timer is on; closeTimer sends id "0" and end 0,
            // which lands in the else branch.
            if ("1".equals(PublicModel.getInstance().getTimeRecord().id) && status != 0) {
                // The label shows the record's start, e.g. start 1800 gives the formatted thirty
                // minutes.
                view.setTimeText(ProgressFormatter.formatDuration(PublicModel.getInstance().getTimeRecord().start));

                // end holds the preset length in seconds, so 1800 selects THIRTY; a value matching
                // no preset leaves the mode as it was, though the countdown below still starts.
                if (status == fifteenMinutes) {
                    view.setTimeSwitchMode(TimeSwitchMode.FIFTEEN);
                } else if (status == thirtyMinutes) {
                    view.setTimeSwitchMode(TimeSwitchMode.THIRTY);
                } else if (status == fortyFiveMinutes) {
                    view.setTimeSwitchMode(TimeSwitchMode.FORTYFIVE);
                } else if (status == oneHour) {
                    view.setTimeSwitchMode(TimeSwitchMode.ONEHOUR);
                } else if (status == twoHours) {
                    view.setTimeSwitchMode(TimeSwitchMode.TWOHOUR);
                } else if (status == sixHours) {
                    view.setTimeSwitchMode(TimeSwitchMode.SIXHOUR);
                } else if (status == eightHours) {
                    view.setTimeSwitchMode(TimeSwitchMode.EIGHTHOUR);
                }

                // Restarts from the seconds last saved by the ticker, not from the record, so the
                // display keeps going after a refresh.
                startCountdown(true, PublicModel.getInstance().getTime());
            } else {
                startCountdown(false, 0L);
                view.setTimeText("00:00:00");
                view.setTimeSwitchMode(TimeSwitchMode.CLOSE);
            }
        }
    }

    @Override
    public void setFifteenMinutes() {
        // Each preset sends id "1" with start and end both equal to its length in seconds, here 15
        // * 60 = 900; the view changes only when a TIME_SWITCH push later calls refreshView.
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = fifteenMinutes;
        timeRange.start = fifteenMinutes;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setThirtyMinutes() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = thirtyMinutes;
        timeRange.start = thirtyMinutes;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setFortyFiveMinutes() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = fortyFiveMinutes;
        timeRange.start = fortyFiveMinutes;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setOneHour() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = oneHour;
        timeRange.start = oneHour;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setTwoHours() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = twoHours;
        timeRange.start = twoHours;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setSixHours() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = sixHours;
        timeRange.start = sixHours;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void setEightHours() {
        TimeRange timeRange = new TimeRange();
        timeRange.id = "1";
        timeRange.end = eightHours;
        timeRange.start = eightHours;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void closeTimer() {
        TimeRange timeRange = new TimeRange();
        // Id "0" with zero times is the off state that refreshView treats as closed.
        timeRange.id = "0";
        timeRange.end = 0;
        timeRange.start = 0;
        robotHelper.sendTimeSwitch(timeRange);
    }

    @Override
    public void onDetach() {
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_COUNTDOWN_SETTING");
        // The ticker is stopped before detaching so it stops writing the remaining time into
        // PublicModel once no view shows it.
        startCountdown(false, 0L);
        super.onDetach();
    }

    /**
     * leftTime is in seconds; with started true any running ticker is cancelled first, so two
     * never overwrite PublicModel at once.
     */
    private void startCountdown(boolean started, long leftTime) {
        if (started) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }

            // Seconds become milliseconds with one tick per second, e.g. 900 s gives 900000 ms and
            // about 900 ticks.
            countdownTimer = new CountdownTicker(leftTime * 1000L, 1000L);
            countdownTimer.start();
        } else {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    @Override
    public void attachView(V view) {
        // The base class stores the view first, so a push arriving after registration finds it
        // set.
        super.attachView(view);
        IotStatusReporter.getInstance(activity).reportEvent("ROBOT_COUNTDOWN_ENTER");
        robotHelper.setBaseModelPresenter(this);
    }

    @Override
    public void onTimeOut(TimeOutType timeOutType, DataType dataType) {

    }

    @Override
    public void onRobotPush(RobotPushKind type) {
        Logger.log("---------4", "time:" + type);
        // TIME_SWITCH rebuilds the whole timer display; PM_IN only changes the mode to the
        // background color.
        if (RobotPushKind.TIME_SWITCH == type) {
            refreshView();
        } else if (RobotPushKind.PM_IN == type) {
            if (view != null) {
                view.setTimeSwitchMode(TimeSwitchMode.BG_COLOR);
            }
        }
    }

    private class CountdownTicker extends CountDownTimer {
        public CountdownTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTime) {
            // Integer division drops the fraction, e.g. 899500 ms is stored as 899 seconds for
            // refreshView to resume from.
            PublicModel.getInstance().setTime(leftTime / 1000);

            if (view != null) {
                Logger.log(tag, "=== leftTime1=" + ProgressFormatter.formatDuration(PublicModel.getInstance().getTimeRecord().start));
                Logger.log(tag, "=== leftTime2=" + ProgressFormatter.formatDuration(PublicModel.getInstance().getTime()));
                view.setTimeText(ProgressFormatter.formatDuration(leftTime / 1000));
            }
        }

        @Override
        public void onFinish() {
            // Zeroes the shared time so a refresh before the next push does not start a new
            // countdown from stale seconds.
            PublicModel.getInstance().setTime(0);

            if (view != null) {
                view.setTimeSwitchMode(TimeSwitchMode.CLOSE);
                view.setTimeText(ProgressFormatter.formatDuration(0));
            }
            // Cancels and drops the finished ticker so countdownTimer goes back to null.
            startCountdown(false, 0);
        }
    }

    private final int zeroSeconds = 0;
    /**
     * Preset lengths in seconds: sent as start and end by the setters and compared with the
     * record's end in refreshView.
     */
    private final int fifteenMinutes = 15 * 60;
    private final int thirtyMinutes = 30 * 60;
    private final int fortyFiveMinutes = 45 * 60;
    private final int oneHour = 60 * 60;
    private final int twoHours = 120 * 60;
    private final int sixHours = 360 * 60;
    private final int eightHours = 480 * 60;
}
