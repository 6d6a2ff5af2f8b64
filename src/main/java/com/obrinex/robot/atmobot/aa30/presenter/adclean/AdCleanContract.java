/*
 * Adds two actions the view can trigger, refresh and cancelLoading, to the push and timeout
 * callbacks.
 */
package com.obrinex.robot.atmobot.aa30.presenter.adclean;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterCallback;

public interface AdCleanContract extends PresenterCallback {
    void refresh();

    void cancelLoading();
}
