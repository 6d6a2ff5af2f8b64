package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

/**
 * The screen the clean panels query for mode and robot state and drive for cleaning actions.
 */
public interface CleanPanelHost extends ActivityView{
    void showCleanPanel();
    void hideCleanPanel();
    void startClean();
    void pauseClean();
    void resumeClean();
    boolean isCleaning();

    void setSuccessCallback(OnSuccessCallback successCallback);

    void setRelocationState(RelocationState relocationState);
    void setEnabled(boolean enabled);
    void setEnabledWithFlag(boolean enabled, boolean isChargeDock);
    void showMapView();
    /**
     * The panels compare this with 1 (sleep animation) and 2 (spot pickers).
     */
    int getMode();
    int getRobotState();
    void hideMapView();

    void startRelocation();

    void setWaterLevel(int level);

    void stopRelocation();

    void setSuctionLevel(int level);

    void showHelp();

    void showSettings();

    void refresh();

    void setMode(int mode);

    /**
     * @param state a {@link CleanStep} value, read back by getRobotState()
     */
    void setRobotState(int state);

    /**
     * Shows or hides the loading view while a map edit is sent; the second flag tells whether the
     * last request went through.
     */
    void setLoading(boolean loading, boolean success);
    void saveMapAndFinish();
    boolean isNetworkConnected();

    void goCharging();

    /**
     * Shows the one-time hint that the robot builds its map on the way back to the dock.
     */
    void gotoCharge();

    public interface OnSuccessCallback{
        void onSuccess();
    }
}
