/*
 * Serves as the base for robots on this protocol. It creates the feature, map and error modules on
 * first use, each bound to this robot, and keeps one of each. The feature and error modules are
 * added as listeners on the inherited cache, and that cache is also what getDataStore returns.
 * initReportListener connects a ReportPayloadListener to the inherited device, so that device
 * reports are parsed into that same store. release destroys the device and removes those
 * listeners.
 */
package com.obrinex.robot.robotdata.ecoprotocol;

import android.content.Context;

import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.robot.module.errormanager.DeviceErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.elnolor.lib_iot_client.IOTDevice;

import java.util.HashMap;

/**
 * <p>
 * ECO协议机器人抽象基类
 */
public abstract class AbstractEcoRobot extends EcoProtocolApi implements Robot {
    protected DeviceErrorManager moduleManager;  //异常状态
    protected HashMap<String, Object> extras;
    protected MapManager mapModule;
    protected ReflectiveHandlerRegistry featureModule; // 功能模块

    protected RobotConfig robotConfig;

    /**
     * getMapManager creates the map module if needed before it is handed over. Any map report that
     * arrives before setMapListener runs is dropped, because the listener ignores map reports
     * while its map listener is null.
     */
    public void initReportListener(Context context) {
        ReportPayloadListener mPayloadListener = new ReportPayloadListener(getDataStore(), context);
        device.RegisterReportListener(mPayloadListener.getMethodNames(), mPayloadListener);
        mPayloadListener.setMapListener(getMapManager());
    }


    @Override
    public void addListener(RobotDataListener pRobotDataListener) {
        cache.addListener(pRobotDataListener);
    }

    @Override
    public RobotConfig getState() {
        // Returns null when no config has been set. Otherwise it returns whatever complete()
        // produces.
        return robotConfig == null ? null : robotConfig.complete();
    }

    @Override
    public RobotDataStore getDataStore() {
        return cache;
    }

    @Override
    public ReflectiveHandlerRegistry getFeature() {
        // The null check makes sure the registry is built and added as a listener only once.
        // Repeated calls return the same instance and never add a second listener.
        if (featureModule == null) {
            featureModule = new ReflectiveHandlerRegistry(this);
            addListener(featureModule);
        }
        return featureModule;
    }

    @Override
    public void release() {
        IOTDevice iotDevice = device;
        if (iotDevice != null) {
            iotDevice.Destroy();
        }
        // The feature module is removed only if it was created. release itself never builds it.
        if (featureModule != null)
            removeListener(featureModule);
        // getErrorManager creates the error manager if it did not exist. It is removed as a listener
        // only when it implements RobotDataListener.
        if (getErrorManager() instanceof RobotDataListener)
            removeListener((RobotDataListener) getErrorManager());
    }

    @Override
    public MapManager getMapManager() {
        if (mapModule == null) {
            mapModule = new MapManager(this);
        }
        return mapModule;
    }

    @Override
    public void removeListener(RobotDataListener pRobotDataListener) {
        cache.removeListener(pRobotDataListener);
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        // The error manager is built on first call, which is also the only time it is added as a
        // data listener.
        if (moduleManager == null) {
            moduleManager = new DeviceErrorManager(this);
            addListener(moduleManager);
        }
        return moduleManager;
    }
}
