package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

/**
 * The screen the clean panels query for mode and robot state and drive for cleaning actions.
 */
public interface CleanPanelHost extends ActivityView{
    void showStopCleanOptions();
    void showVwallNextTaskHint();
    void showWaterBoxGuide();
    void showStandbyHint();
    void showRequestTimeout();
    boolean isInForeground();

    void setSuccessCallback(OnSuccessCallback successCallback);

    void setRelocationState(RelocationState relocationState);
    void openMultiMapManage(boolean showGuide);
    void setLoadingShown(boolean shown, boolean force);
    void confirmStopCharging();
    /**
     * The panels compare this with 1 (sleep animation) and 2 (spot pickers).
     */
    int getMode();
    int getRobotState();
    void hideMapView();

    void onCleanClicked();

    void showEventHint(int code);

    void startScriptGuide();

    void setSuctionLevel(int level);

    void showHelp();

    void showSettings();

    void openWorkLog();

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

    void confirmStopGoingCharge();

    /**
     * Shows the one-time hint that the robot builds its map on the way back to the dock.
     */
    void showMapBuildTip();

    public interface OnSuccessCallback{
        void onSuccess();
    }
}
