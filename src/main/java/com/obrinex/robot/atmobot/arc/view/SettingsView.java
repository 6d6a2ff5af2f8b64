/*
 * Contract for a settings screen, driven through a settings refresh, a connecting indicator, a
 * Wi-Fi tip, typed timeouts, a retry control and sync results.
 */
package com.obrinex.robot.atmobot.arc.view;

import com.obrinex.robot.atmobot.aa30.helper.DataType;
import com.obrinex.robot.atmobot.aa30.helper.TimeOutType;

public interface SettingsView extends BaseView {
    void refreshSettings();
    void showConnecting();
    void hideConnecting();
    void showWifiTip();
    void showTimeout(TimeOutType opType, DataType dataType);
    void hideRing();
    void showRetry();
    void hideRetry();

    void onSyncDone();

    void onSyncFailed();
}
