/*
 * Callbacks a screen implements to receive the loaded video password state, a load failure and the
 * result of a save.
 */
package com.obrinex.robot.robot.more.video;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;

public interface LiveSetDisplay extends CompletionCallback {
    void onStateLoaded(VideoPwState state);
    void onLoadFailed();
    void onPasswordSaved(boolean success);
}
