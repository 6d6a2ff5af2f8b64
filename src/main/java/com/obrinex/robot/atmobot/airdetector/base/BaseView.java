package com.obrinex.robot.atmobot.airdetector.base;

/**
 * What every air detector screen offers its presenter: a failed request is reported with its code
 * and message.
 */
public interface BaseView {

    void onError(int code, String msg);
}
