package com.obrinex.robot.airdetector.main;

import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.atmobot.iot.ComponentInfo;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.control.DeviceSession;

/**
 * Component (filter, ion module) requests to the session's purifier. Without a device the
 * callback gets onErr(-1).
 */
public class ComponentClient {

    public static void getComponent(ComponentType type, ResultCallback<ComponentInfo> callback) {
        AirPurifierDevice device = DeviceSession.getInstance().getClient();
        if (device == null) {
            callback.onErr(-1, "no device");
            return;
        }
        device.getComponentInfo(type, callback);
    }

    /**
     * Resets the component's life.
     */
    public static void sendCommand(ComponentType type, ResultCallback<Object> callback) {
        AirPurifierDevice device = DeviceSession.getInstance().getClient();
        if (device == null) {
            callback.onErr(-1, "no device");
            return;
        }
        device.resetComponent(type, callback);
    }
}
