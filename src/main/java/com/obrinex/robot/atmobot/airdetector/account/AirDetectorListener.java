/*
 * Callbacks for readiness, free-text messages, named events with string parameters, and
 * completion.
 */
package com.obrinex.robot.atmobot.airdetector.account;

public interface AirDetectorListener {

    void onReady();

    void onMessage(String message);

    void onData(String eventName, androidx.collection.ArrayMap<String, String> params);

    void onDone();

}
