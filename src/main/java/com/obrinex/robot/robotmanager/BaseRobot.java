package com.obrinex.robot.robotmanager;

import com.elnolor.lib_iot_client.robot.EcoAllRobot;
import com.elnolor.lib_iot_client.robot.EcoAllRobotListener;
import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;

import java.util.HashMap;

/**
 * Base robot whose data changes flow through the inherited store. The feature registry and
 * error module are built on first use.
 */
public abstract class BaseRobot extends EcoRobotApiCollection implements Robot {
    protected RobotConfig state;
    private ReflectiveHandlerRegistry feature;
    private ErrorManager module;
    protected HashMap<String, Object> attributes;

    @Override
    public void removeListener(RobotDataListener listener) {
        this.store.removeListener(listener);
    }

    /**
     * Each call returns a new listener that writes SDK callbacks into this robot's data store.
     */
    public EcoAllRobotListener createListener() {
        return new RobotEventListener(this.store);
    }

    @Override
    public void addListener(RobotDataListener listener) {
        this.store.addListener(listener);
    }

    @Override
    public RobotConfig getState() {
        return this.state == null ? null : this.state.complete();
    }

    @Override
    public RobotDataStore getDataStore() {
        return this.store;
    }

    /**
     * Built and registered as a data listener once, on the first call. It sees only store changes
     * made after that call.
     */
    @Override
    public ReflectiveHandlerRegistry getFeature() {
        if (this.feature == null) {
            this.feature = new ReflectiveHandlerRegistry(this);
            addListener(this.feature);
        }
        return this.feature;
    }

    /**
     * Teardown: destroys the SDK robot, then detaches the error module if it listens to the store.
     * Calling getErrorManager here creates the module if it did not exist yet.
     */
    @Override
    public void release() {
        EcoAllRobot robot = this.robot;
        if (robot != null) {
            robot.Destroy();
        }
        if (getErrorManager() instanceof RobotDataListener) {
            removeListener((RobotDataListener) getErrorManager());
        }
    }

    @Override
    public ErrorManagerApi getErrorManager() {
        if (this.module == null) {
            this.module = new ErrorManager(this);
            addListener(this.module);
        }
        return this.module;
    }

    /**
     * The robot's name as the device list has it, published under "NickName" like a robot answer;
     * returns its request id.
     */
    public int queryNickName() {
        int requestId = RobotMsgBean.generateRequestID();
        RobotConfig config = getState();
        this.store.put(requestId, "NickName", config == null ? null : config.getRobotName());
        return requestId;
    }

    /**
     * Always returns null at this level.
     */
    @Override
    public MapManager getMapManager() {
        return null;
    }
}
