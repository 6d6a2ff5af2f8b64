/*
 * Adds start, which WifiMapActivity calls to begin loading, to DataCallback.
 */
package com.obrinex.robot.robot.more.wifimap;

import com.obrinex.robot.base.DataCallback;

public interface WifiMapViewModel extends DataCallback {
    void start();
}
