/*
 * Lets the mop-forbid screen act as its view model's completion callback.
 */
package com.obrinex.robot.robot.more.mopforbid;

import com.obrinex.robot.base.CompletionCallback;

public interface MopForbidView extends CompletionCallback {
}
