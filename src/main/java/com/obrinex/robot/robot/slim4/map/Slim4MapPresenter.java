/*
 * Presenter for the Slim4 map screen. initRobot() queues five batches of device queries, the last
 * of which starts map-change monitoring, and then starts the queue. onDataChanged() runs the base
 * handling, then forwards MapInfo and robot position values to the MapControllerListener given at
 * construction. refreshMap() sends a map refresh request to the device.
 */
package com.obrinex.robot.robot.slim4.map;

import android.app.Activity;

import com.obrinex.robot.clean.control.MoreEventListener;
import com.obrinex.robot.clean.control.Slim4VMPresenter;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotmanager.DelayedTask;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

public class Slim4MapPresenter extends Slim4VMPresenter implements MapControllerView {

    private static final String TAG = "c";
    private MapControllerListener listener;


    public Slim4MapPresenter(Activity host, String appLogicId, String robotModel, MoreEventListener listener) {
        super(host, appLogicId, robotModel, listener);
        // The listener must implement MapControllerListener or be null, or this cast throws
        // ClassCastException; with null, the dispatch and notify methods do nothing.
        this.listener = (MapControllerListener) listener;
    }

    protected void notifyMapChange(MapInfo mapInfo) {
        if (listener != null) {
            listener.onMapChange(mapInfo);
        }
    }

    @Override
    public void initRobot() {
        Logger.verbose(TAG, "=== initCmd:  ===");
        // Each task's getDelay() sends its queries and returns the int result of its last call.
        commandQueue.addTask(
                new DelayedTask() {

                    @Override
                    public int getDelay() {
                        robotDevice.getWaterBoxInfo();
                        robotDevice.getCleanState();
                        return robotDevice.getBattery();
                    }
                });
        commandQueue.addTask(
                new DelayedTask() {

                    @Override
                    public int getDelay() {
                        robotDevice.getCleanStatistics();
                        robotDevice.getSchedule();
                        return robotDevice.getChargeState();
                    }
                });
        commandQueue.addTask(
                new DelayedTask() {

                    @Override
                    public int getDelay() {

                        robotDevice.getSpotArea();
                        robotDevice.getSleepStatus();
                        robotDevice.getCleanSpeedValue();
                        return robotDevice.getSpotArea();
                    }
                });
        commandQueue.addTask(
                new DelayedTask() {

                    @Override
                    public int getDelay() {
                        robotDevice.getError();
                        robotDevice.getLifeSpan(ComponentType.SIDEBRUSH);
                        return robotDevice.getLifeSpan(ComponentType.DUSTCASEHEAP);
                    }
                });
        commandQueue.addTask(
                new DelayedTask() {

                    @Override
                    public int getDelay() {
                        Logger.verbose(TAG, "=== request: StartMonitorMapChange ===");
                        robotDevice.startMapChangeMonitor();
                        return robotDevice.setMapChangeCallback();
                    }
                });
        // The five tasks above are only added; this call starts processing the queue.
        commandQueue.processNext();
    }

    @Override
    public void onDataChanged(int ecoRobotType, String key, Object extra, Object valOri) {
        super.onDataChanged(ecoRobotType, key, extra, valOri);

        // A switch on a null String throws NullPointerException, so key must not be null; keys
        // other than the three cases fall through with no further action.
        switch (key) {
            case "MapInfo":
                Logger.verbose(TAG, "=== onDataReceived RobotDataKey.KEY_MAP_INFO");
                // The cast runs only after TypeUtil.isClassNamed matches valOri against the
                // MapInfo class name; the robotPosition case does the same check for
                // DevicePosition.
                if (TypeUtil.isClassNamed(valOri, MapInfo.class.getName()))
                    dispatchMapInfo((MapInfo) valOri);
                break;
            case "robotPosition":
                Logger.info(TAG, "=== onDataReceived RobotDataKey.KEY_ROBOT_POSITION");
                if (TypeUtil.isClassNamed(valOri, DevicePosition.class.getName()))
                    dispatchRobotPosition((DevicePosition) valOri);
                break;
            // "RefreshMap" ends in the same listener call as "MapInfo", through notifyMapChange()
            // instead of dispatchMapInfo().
            case "RefreshMap":
                if (TypeUtil.isClassNamed(valOri, MapInfo.class.getName()))
                    notifyMapChange((MapInfo) valOri);
                break;
        }
    }

    @Override
    public void refreshMap() {
        robotDevice.refreshMap();
    }

    protected void dispatchMapInfo(MapInfo mapInfo) {
        if (listener != null) {
            listener.onMapChange(mapInfo);
        }
    }

    protected void dispatchRobotPosition(DevicePosition devicePosition) {
        if (listener != null) {
            listener.onRobotPosition(devicePosition);
        }
    }

}
