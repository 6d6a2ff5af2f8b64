package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.MyDialog;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;
import com.obrinex.robot.atmobot.aa30.presenter.RobotPushKind;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.utils.statusbar.StatusBarHelper;

/**
 * Base of the purifier screens: wait and tip dialogs, the status bar tint, fragment adding and
 * the schedule events. Pushes and timeouts of the device reach the screens that override
 * onRobotPush / onTimeOut.
 */
public class BaseAa30Activity extends FragmentActivity {
    public StatusBarHelper statusBarHelper;
    private GuideHelper guideHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideHelper = new GuideHelper(this);
    }

    @Override
    protected void onDestroy() {
        guideHelper.dismissWaitDialog();
        super.onDestroy();
    }

    public MyDialog showTipsDialog(String title, String content, String sureMsg, String cancelMsg,
                                   View.OnClickListener sureListener, View.OnClickListener cancelListener) {
        return guideHelper.showTipsDialog(title, content, sureMsg, cancelMsg, sureListener, cancelListener);
    }

    public void showLoading() {
        guideHelper.showWaitDialog();
    }

    public void hideLoading() {
        guideHelper.dismissWaitDialog();
    }

    /**
     * "1" tints the status bar over the purifier's dark backgrounds (light icons); other values
     * leave the bar as the theme draws it.
     */
    public void setupStatusBar(String mode) {
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(this);
        }
        boolean tinted = "1".equals(mode);
        statusBarHelper.setTintEnabled(tinted);
        if (tinted) {
            statusBarHelper.setTintResource(R.color.aa30_status_bar);
            statusBarHelper.setLightMode(false);
        }
    }

    public void addFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The page background: the home page (main) and the pages stacked over it share the purifier
     * background.
     */
    public int getBackgroundRes(boolean main) {
        return main ? R.drawable.aa30_bg_high : R.drawable.aa30_bg_page;
    }

    /**
     * Reports a schedule event with the five values IotStatusReporter expects: clean type, wind
     * level, points, start time, repetition.
     */
    public void uploadSchedule(String eventName, Schedule schedule) {
        String type = schedule.type == null ? "" : schedule.type.name();
        String speed = schedule.speed == null ? "" : schedule.speed.name();
        String points = schedule.pids == null ? "" : TextUtils.join(",", schedule.pids);
        String time = String.format("%02d:%02d", schedule.hour, schedule.minute);
        StringBuilder repeat = new StringBuilder();
        if (schedule.repeat != null) {
            for (Day day : schedule.repeat) {
                if (repeat.length() > 0) repeat.append(',');
                repeat.append(day.name());
            }
        }
        IotStatusReporter.getInstance(this).reportEvent(eventName, type, speed, points, time, repeat.toString());
    }

    public void onRobotPush(RobotPushKind kind) {
    }

    public void onTimeOut(TimeOutType type, DataType dataType) {
    }
}
