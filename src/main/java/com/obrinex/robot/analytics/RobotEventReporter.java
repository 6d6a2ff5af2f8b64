package com.obrinex.robot.analytics;

import androidx.collection.ArrayMap;

import com.obrinex.robot.bigdata.base.BaseBigDataReporter;

/**
 * Every send method here has an empty body, so events given to this reporter never reach the queue
 * in the base class.
 */
public class RobotEventReporter extends BaseBigDataReporter{

    private static RobotEventReporter instance;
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

    // Reporting is a no-op in this implementation
    @Override
    public void sendRobotEvent(String eventName, ArrayMap<String, String> paramsMap) {

    }

    @Override
    public void sendRobotEventData(String eventName, ArrayMap<String, String> paramsMap) {

    }

}
