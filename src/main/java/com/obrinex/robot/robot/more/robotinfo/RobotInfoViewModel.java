package com.obrinex.robot.robot.more.robotinfo;

import android.content.Context;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;

/**
 * Contract for the robot-info view model. As a DataCallback it also receives robot replies.
 * Screens read it from the robot's feature map under "robot_info".
 */
public interface RobotInfoViewModel extends DataCallback {

    ChargeState getChargeState();

    void requestVersion();

    void startUpdate();

    void requestBattery();

    int getBattery();

    void requestChargeState();

    /**
     * Asks for the network info; the answer comes as EVENT_NET_INFO.
     */
    void loadRobotInfo();

    NetInfo getNetInfo();

    String getVersion();

    OtaFlags getOtaInfo();

    OTA getOta();

    NewVersionInfo getNewVersionInfo();

    boolean hasUpdate();

    /**
     * Asks the firmware service for the newest version of the robot's class; the answer comes as
     * EVENT_GET_NEWEST_FW_VERSION.
     */
    void requestNewestVersion(Context context, String version, String robotClass, String did, String sn);

    /**
     * 0 while no answer has come, 1 after a success, 2 after a failure.
     */
    int getUpdateState();

    boolean isUpdating();

    void stopUpdate();
}
