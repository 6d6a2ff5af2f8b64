/*
 * Extends the robot presenter with map handling: it starts the dispatcher's map-change monitor on
 * init, refreshes the map when the robot enters clean or pause, and turns MapInfo and
 * robotPosition results into calls on the DevicePositionListener. A MapInfo result also triggers a
 * device position request, so a position update follows each map update.
 */
package com.obrinex.robot.robot.ds3;

import android.app.Activity;

import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.deebot700.RobotPresenter;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordCallback;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

public class DS3ControlPresenter extends RobotPresenter implements MapRefresher {

    public static final String TAG;

    /**
     * May be null; both notify methods check it before calling.
     */
    protected DevicePositionListener positionListener;

    static {
        TAG = "b";
    }


    public DS3ControlPresenter(
            Activity activity,
            String appLogicId,
            String robotModel,
            com.obrinex.robot.robot.deebot700.RobotListener robotListener,
            CleanRecordCallback callback,
            DevicePositionListener listener) {
        super(activity, appLogicId, robotModel, robotListener, callback);
        positionListener = listener;
    }


    protected void notifyMapChanged(MapInfo info) {
        if (positionListener != null) {
            positionListener.onMapChange(info);
        }
    }


    @Override
    public void refreshMap() {
        dispatcher.refreshMap();
    }

    @Override
    public void initRobot() {
        // The monitor is started before the base initialisation runs.
        dispatcher.startMapChangeMonitor();
        super.initRobot();
    }

    /**
     * The base class gets the first chance; each of the three acts below is consumed once matched,
     * even when data is not of the expected class, and any other act returns false.
     */
    @Override
    protected boolean dispatchOther(int flag, String act, Object callId, Object data) {
        if (super.dispatchOther(flag, act, callId, data)) {
            return true;
        }

        if (act.equals("MapInfo")) {
            if (TypeUtil.isClassNamed(data, MapInfo.class.getName())) {
                Logger.info(TAG, "=== refresh map info");
                notifyMapChanged((MapInfo) data);
                // Requests the position after a new map so the listener also gets a position for
                // it.
                dispatcher.getDevicePosition();
            }
            return true;
        }

        // RefreshMap is only logged and consumed here.
        if (act.equals("RefreshMap")) {
            if (TypeUtil.isClassNamed(data, MapInfo.class.getName())) {
                Logger.info(TAG, "=== refresh map");
            }
            return true;
        }

        if (act.equals("robotPosition")) {
            if (TypeUtil.isClassNamed(data, DevicePosition.class.getName())) {
                notifyPositionChanged((DevicePosition) data);
            }
            return true;
        }

        return false;
    }

    protected void notifyPositionChanged(DevicePosition position) {
        if (positionListener != null) {
            positionListener.onPositionChanged(position);
        }
    }

    @Override
    protected void handleRobotState(RobotState state) {
        // Base state handling completes before the map refresh below.
        super.handleRobotState(state);
        //如果进入清扫或暂停要刷新一次地图。
        if (state.equals(RobotState.CLEAN) || state.equals(RobotState.PAUSE)) {
            Logger.info(TAG, "=== refresh map on getting clean or pause ");
            refreshMap();
        }
    }

    /**
     * Forwards a map straight to the listener without requesting the position, unlike the MapInfo
     * act.
     */
    protected void dispatchMapInfo(MapInfo mapInfo) {
        notifyMapChanged(mapInfo);
    }

}
