/*
 * Break-point operations a page calls; replies reach the callback it registers via onEvent.
 */
package com.obrinex.robot.robot.more.breakpoint;

import com.obrinex.robot.base.DataCallback;

public interface BreakPointPresenter extends DataCallback {

    void setBreakPointEnabled(boolean open);

    boolean isCleaning();

    void loadSwitchState();

}
