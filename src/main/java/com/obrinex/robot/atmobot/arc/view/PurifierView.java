/*
 * Contract for the purifier screen. A caller pushes fan speed, clean level, power, mode, PM2.5 and
 * threshold data, and messages into it, and asks it to refresh readings, show the guide or offline
 * view, or close. updateSwitches takes the map-build and working-type flags.
 */
package com.obrinex.robot.atmobot.arc.view;

import com.obrinex.robot.atmobot.aa30.helper.BottomModeStatus.BottomModeState;
import com.obrinex.robot.atmobot.aa30.pojo.AdPM25;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;

public interface PurifierView extends BaseView {

    void dismissDialog();

    void setFanSpeed(int mMachineSpeed);

    void setCleanLevel(int machineCleaning);

    void setPowerState(boolean on);

    void setPurifierMode(BottomModeState mode);

    void setPm25Data(AdPM25 pm25Value);

    void refreshOutdoorPm();

    void showErrorMessage(boolean dismiss, String message);

    void setThresholdData(AdThreshold adThreshold);

    void showMessage(boolean dismiss, String message);

    void refreshSensorData();

    void refreshPmIn();

    void closePage();

    void updateSwitches(boolean buildNone, boolean notInWorkingType);

    void showGuide();

    void showOfflineView();
}
