package com.obrinex.robot.analytics;

import androidx.collection.ArrayMap;

import com.obrinex.robot.bigdata.base.BaseBigDataReporter;

/**
 * Hands each event to the queue in the base class: operation events under the operate stream,
 * robot and pairing data (with the set robot's serial and model) under the robot config stream.
 */
public class RobotEventReporter extends BaseBigDataReporter{

    private static volatile RobotEventReporter instance;
    private static Object LOCK = new Object();

    private RobotEventReporter() {
        super();
    }

    /**
     * Created on the first call and shared after that; the same instance is returned every time.
     */
    public static RobotEventReporter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null)
                    instance = new RobotEventReporter();
            }
            return instance;
        }
        return instance;
    }

    /** The shared reporter, as the screens reach it before naming their event. */
    public static RobotEventReporter sendDefaultEvents() {
        return getInstance();
    }


    @Override
    public void sendEventNamed(String eventName) {
        // Both name-only entry points pass null params, so the two-argument methods must accept
        // null.
        sendRobotEvent(eventName, null);
    }

    @Override
    public void sendEventByName(String eventName) {
        sendRobotEventData(eventName, null);

    }

    @Override
    public void sendRobotEvent(String eventName, ArrayMap<String, String> paramsMap) {
        cacheEvent(operateEventName, dispatcher.buildRobotEvent(eventName, paramsMap));
    }

    @Override
    public void sendRobotEventData(String eventName, ArrayMap<String, String> paramsMap) {
        cacheEvent(robotConfigEventName, dispatcher.buildDeviceEvent(eventName, paramsMap));
    }

}
