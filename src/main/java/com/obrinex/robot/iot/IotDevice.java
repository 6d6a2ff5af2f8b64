/*
 * Base robot that links the cloud device to the app's data store and managers. init must run
 * before pushes can be handled: it picks a session id, builds the parser, builds a report listener
 * that uses that parser, and registers the listener with the device. The feature registry, error
 * manager and map manager are each created on first use; the first two also subscribe to the data
 * store. initialize tears this down by notifying the map manager, destroying the device and
 * unsubscribing the error manager.
 */
package com.obrinex.robot.iot;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.map.ali.AliMapManager;
import com.obrinex.robot.robot.module.errormanager.DeviceErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.net.calced.CalcedRobot;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.utils.DeviceUtils;

import java.util.HashMap;

public abstract class IotDevice extends AliProtocolApi implements Robot, CalcedRobot {
    private Context context;
    protected HashMap<String, Object> properties;
    private ReflectiveHandlerRegistry featureRegistry;
    private DeviceErrorManager errorManager;
    private AliMapManager mapManager;
    private AliReportListener reportListener;


    /**
     * One-time initialization at the start of constructing an object
     */
    public void init(Context context) {
        this.context = context;
        // The device id becomes the session id; when it is empty, a random 20-character string is
        // used. The report listener drops get and set map replies whose msgid differs from it.
        String msgId = DeviceUtils.getDeviceId(context);
        if (!TextUtils.isEmpty(msgId)) {
            this.msgId = msgId;
        } else {
            this.msgId = JsonUtils.randomString(20);
        }
        // The parser must exist before the listener, which keeps a reference to it; getMapManager
        // creates the map manager here if needed, so event responses have somewhere to go.
        this.responseParser = new AliMessageParser(robotInfo,getMapManager());
        reportListener = new AliReportListener(getDataStore(), responseParser, this.msgId);
        // Registered last, so the listener's parser and session id are already set when the first
        // payload arrives.
        device.RegisterReportListener(reportListener.getTopics(), reportListener);
    }

    /** All properties of the robot; they reach the store as CALCED_ values. */
    @Override
    public int fetchAll(ApiCallback callback) {
        return getProperties(callback);
    }

    @Override
    public void addListener(RobotDataListener dataListener) {
        requestCache.addListener(dataListener);
    }

    @Override
    public RobotConfig getState() {
        return robotInfo;
    }

    @Override
    public RobotDataStore getDataStore() {
        return this.requestCache;
    }

    @Override
    public ReflectiveHandlerRegistry getFeature() {
        // Created once and added as a data listener only on that first call, so repeated calls do
        // not subscribe it twice.
        if (featureRegistry == null) {
            featureRegistry = new ReflectiveHandlerRegistry(this);
            addListener(featureRegistry);
        }
        return featureRegistry;
    }

    @Override
    public AliMapManager getMapManager() {
        if (mapManager == null) {
            mapManager = new AliMapManager(this);
        }
        return mapManager;
    }

    @Override
    public void removeListener(RobotDataListener dataListener) {
        requestCache.removeListener(dataListener);
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        // Created once and subscribed to the data store on first use, just like the feature
        // registry.
        if (errorManager == null) {
            errorManager = new DeviceErrorManager(this);
            addListener(errorManager);
        }
        return errorManager;
    }

    @Override
    public void initialize() {
        // Notifies the map manager, then destroys the device and clears the field, so a second
        // call skips the destroy. The error manager is unsubscribed if it is a data listener.
        // getErrorManager creates that manager if it did not exist yet.
        if (mapManager != null) mapManager.onInit();
        if (device != null) {
            device.Destroy();
            device = null;
        }
        if (getErrorManager() instanceof RobotDataListener) {
            removeListener((RobotDataListener) this.getErrorManager());
        }
    }

}
