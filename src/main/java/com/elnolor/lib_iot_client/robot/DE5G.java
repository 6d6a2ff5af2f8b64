/*
 * Adapts DR930 robot behaviour to a device of type IOTMqDevice. The constructor swaps in that
 * device and builds two protocol objects on it. The overrides route each command either to
 * ecoRobotProtocol or to the JSON protocol, send cleaning-log requests to CleanDataUtil, and turn
 * time setting and map-change monitoring into no-ops. Schedule changes take two steps: the phone's
 * time zone offset is sent first, and the schedule follows only after that call succeeds.
 */
package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTLB;
import com.elnolor.lib_iot_client.IOTMqDevice;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotProtocol;
import com.elnolor.lib_iot_client.robot.protocol.EcoRobotWuKongMqProtocol_json;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class DE5G extends DR930 {

    /**
     * Handles net info, the WK version and the time zone; it is built on the same iotDevice as
     * ecoRobotProtocol.
     */
    EcoRobotWuKongMqProtocol_json ecoCommonRobot_json;

    public DE5G(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        super(iotClient, iotDeviceInfo, context);
        // Replaces the device set by the superclass constructor. It must come before the two
        // protocol objects, which are built on it and cast it to IOTMqDevice.
        iotDevice = new IOTMqDevice(iotClient, iotDeviceInfo, context);
        ecoRobotProtocol = new EcoRobotProtocol((IOTMqDevice) iotDevice, context);
        ecoCommonRobot_json = new EcoRobotWuKongMqProtocol_json(iotDevice, context);
    }

    /**
     * Both SetTime overloads do nothing and never call the listener, so a caller waiting on it
     * gets no result.
     */
    @Override
    public void SetTime(long zone, int utc, int version, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        //add nothing
    }

    @Override
    public void SetTime(long zone, int utc, EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        //add nothing
    }

    /**
     * Getting and setting the work mode both go through ecoRobotProtocol.
     */
    @Override
    public void GetWorkMode(EcoRobotResponseListener<CleanMode> responseListener) {
        ecoRobotProtocol.GetWorkMode(responseListener);
    }

    @Override
    public void SetWorkMode(CleanMode cleanMode, EcoRobotResponseListener<Object> responseListener) {
        ecoRobotProtocol.SetWorkMode(cleanMode, responseListener);
    }

    @Override
    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> ecoRobotResponseListener) {
        ecoCommonRobot_json.GetNetInfo(ecoRobotResponseListener);
    }

    @Override
    public void GetWKVer(final EcoRobotResponseListener<EcoRobotWKVer> ecoRobotResponseListener) {
        ecoCommonRobot_json.GetWKVer(ecoRobotResponseListener);
    }

    @Override
    public void GetCleanLogsFromServer(EcoRobotResponseListener<ArrayList<CleanLog>> ecoRobotResponseListener) {
        // Builds a new CleanDataUtil for each call, using this device's sn and resource.
        new CleanDataUtil(context).GetCleanLogsFromServer(getIotDeviceInfo().sn, getIotDeviceInfo().resource, ecoRobotResponseListener);
    }

    @Override
    public void GetLastCleanLogFromServer(EcoRobotResponseListener<CleanLog> ecoRobotResponseListener) {
        new CleanDataUtil(context).GetLastCleanLogFromServer(getIotDeviceInfo().sn, getIotDeviceInfo().resource, ecoRobotResponseListener);
    }

    @Override
    public void AddSched(final Schedule sched, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        // The offset is in minutes east of UTC. When the stored enter-host setting equals the
        // China LB value it is fixed at 480; otherwise the phone's zone is used.
        int minuteOffset = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            minuteOffset = 480;
        } else {
            // 获取手机时间


            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            // Adds the raw offset and the current DST offset, both in milliseconds, and divides
            // down to minutes, e.g. 3600000 + 3600000 gives 120.
            minuteOffset = (timeZone.getRawOffset() + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
        }
        // The schedule is sent only after SetTZ succeeds; a SetTZ error is passed to the caller,
        // and the schedule is then not sent.
        ecoCommonRobot_json.SetTZ("", minuteOffset, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object result) {
                ecoRobotProtocol.AddSched_Protocol(sched, ecoRobotResponseListener);
            }

            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }
        });
    }

    @Override
    public void ModSched(final String schedId, final Schedule schedule, final EcoRobotResponseListener<Object> ecoRobotResponseListener) {
        // Computes the same time zone offset as AddSched before the schedule change.
        int minuteOffset = 0;
        if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
            minuteOffset = 480;
        } else {
            // 获取手机时间


            Calendar cal = Calendar.getInstance();
            TimeZone timeZone = cal.getTimeZone();
            minuteOffset = (timeZone.getRawOffset() + cal.get(Calendar.DST_OFFSET)) / (60 * 1000);
        }
        // As in AddSched, ModSched_Protocol runs only on SetTZ success, and SetTZ errors go
        // straight to the caller.
        ecoCommonRobot_json.SetTZ("", minuteOffset, null, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object result) {
                ecoRobotProtocol.ModSched_Protocol(schedId, schedule, ecoRobotResponseListener);
            }

            @Override
            public void onErr(int err, String errMsg) {
                ecoRobotResponseListener.onErr(err, errMsg);
            }
        });
    }


    /**
     * Starting and stopping map-change monitoring are empty overrides, so nothing is started or
     * stopped.
     */
    @Override
    public void StartMonitorMapChange() {
        //add nothing
    }

    @Override
    public void StopMonitorMapChange() {
        //add nothing
    }


}
