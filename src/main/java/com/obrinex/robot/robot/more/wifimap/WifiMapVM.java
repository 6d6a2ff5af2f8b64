/*
 * Adapts a BaseRobot's Wi-Fi map refresh to WifiMapView. start asks the robot for the map and
 * subscribes to its data changes; each Refresh_WIFI_Map value is converted to the app's MapInfo
 * and passed to showMap, and onStatusChanged unsubscribes.
 */
package com.obrinex.robot.robot.more.wifimap;

import androidx.annotation.Keep;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.obrinex.robot.atmobot.iot.MapType;

public class WifiMapVM implements WifiMapViewModel, RobotDataListener {
    private static final String TAG = "WaterYieldVM";
    private WifiMapView mapView;
    private BaseRobot robot;

    @Keep
    public WifiMapVM(String robotModel) {
        // The robot comes from DeviceFactory by model; the cast requires that model to map to a
        // BaseRobot.
        robot = (BaseRobot) DeviceFactory.getInstance().getRobot(robotModel);
    }

    @Override
    public void onEvent(CompletionCallback completionCallback) {
        // The callback must implement WifiMapView or this cast throws.
        mapView = (WifiMapView) completionCallback;
    }

    @Override
    public void start() {
        robot.refreshWifiMap(MapType.ST);
        robot.addListener(this);
    }

    @Override
    public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
        switch (key) {
            // Only this event is handled. showMap needs onEvent to have set mapView first, and a
            // null key would throw in the string switch.
            case "Refresh_WIFI_Map":
                // Values of any other type are ignored without notice.
                if (newValue != null && newValue instanceof MapInfo) {
                    MapInfo mapInfo = (MapInfo) newValue;
                    mapView.showMap(toAppMapInfo(mapInfo));
                }
                break;
        }
    }

    private com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo toAppMapInfo(MapInfo originMapInfo) {
        com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo mapInfo = new com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo();
        // Only these five fields carry over, and the buffer array is shared by reference, not
        // copied.
        mapInfo.buffer = originMapInfo.buffer;
        mapInfo.width = originMapInfo.width;
        mapInfo.height = originMapInfo.height;
        mapInfo.mapId = originMapInfo.mapId;
        mapInfo.pixelWidth = originMapInfo.pixelWidth;
        return mapInfo;
    }

    @Override
    public void onStatusChanged() {
        robot.removeListener(this);
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {

    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }
}
