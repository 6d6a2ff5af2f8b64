/*
 * Data source for the recognition screen: loads recognition state and protocol status and changes
 * the master or per-type state.
 */
package com.obrinex.robot.robot.more.airecognize;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;

public interface AIRecognizeModel extends DataCallback {
    /**
     * Returns nothing; results reach the listener through the DataCallback methods.
     */
    void fetchRecognization();

    GetDeviceProtocolResp.ProtocolSatus getProtocolStatus();
    Recognization getRecognization();
    void setRecognizeEnabled(boolean enabled);
    void setItemState(boolean enabled, int type);
}
