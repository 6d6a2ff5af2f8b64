package com.obrinex.robot.robot.more.appointment;

import android.text.TextUtils;

import com.obrinex.robot.atmobot.iot.SchedSource;

/**
 * Who made a schedule: the trigger string in schedule data paired with its SchedSource.
 */
public enum AppointTrigger {
    /**
     * 手机App添加
     */
    APP("app", SchedSource.SCHEDULE_FROM_APP),
    /**
     * 机器本身添加
     */
    DEVICE("device", SchedSource.SCHEDULE_FROM_DEVICE),
    /**
     * 遥控器添加
     */
    IR("ir", SchedSource.SCHEDULE_FROM_IR);

    private final String trigger;
    private final SchedSource schedSource;

    AppointTrigger(String trigger, SchedSource schedSource) {
        this.trigger = trigger;
        this.schedSource = schedSource;
    }

    /**
     * Exact match; null, empty or unknown input returns null.
     */
    public static AppointTrigger findWithTrigger(String trigger) {
        if (TextUtils.isEmpty(trigger)) {
            return null;
        }
        for (AppointTrigger value : values()) {
            if (trigger.equals(value.trigger)) {
                return value;
            }
        }
        return null;
    }

    public static AppointTrigger findWithSource(SchedSource source) {
        for (AppointTrigger value : values()) {
            if (value.schedSource == source) {
                return value;
            }
        }
        return null;
    }

    public String getTrigger() {
        return trigger;
    }

    public SchedSource getSchedSource() {
        return schedSource;
    }
}
