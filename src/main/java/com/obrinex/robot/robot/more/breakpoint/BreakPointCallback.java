/*
 * Replies a break-point presenter sends its page: request failure, loaded state, and switch-change
 * outcome.
 */
package com.obrinex.robot.robot.more.breakpoint;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;

public interface BreakPointCallback extends CompletionCallback {

    void onRequestFail();

    void onBreakPointLoaded(BreakPoint breakPoint);

    void onSwitchResult(boolean result);

}
