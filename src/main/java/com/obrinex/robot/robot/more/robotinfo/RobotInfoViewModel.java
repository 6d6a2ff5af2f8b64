package com.obrinex.robot.robot.more.robotinfo;

import android.content.Context;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.elnolor.lib_iot_client.robot.NewVersionInfo;

/**
 * Contract for the robot-info view model. As a DataCallback it also receives robot replies.
 * Screens read it from the robot's feature map under "robot_info".
 */
public interface RobotInfoViewModel extends DataCallback {

    ChargeState getChargeState();

    void requestVersion();

    void startUpdate();

    void refreshNetInfo();

    int getBattery();

    boolean isUpdating();

    /**
     * 0 means no reply yet, 1 means success and 2 means failure, as RobotInfoVM sets it.
     */
    int getUpdateState();


    void bindRobot(Context mContext, String account, String did, String resource, String model);

    void stopUpdate();

    NetInfo getNetInfo();

    String getVersion();

    OtaFlags getOtaInfo();

    NewVersionInfo getNewVersionInfo();

    boolean hasUpdate();

    void loadRobotInfo();

    void disconnect();

    OTA getOta();
}
