package com.obrinex.robot.base;

/**
 * A handler of one robot function (more-list row): it receives the robot's data store changes
 * through {@link com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry} and reports to
 * the screen given in {@link #onEvent(CompletionCallback)}.
 */
public interface DataCallback {

    /** The screen to report to; null when the screen goes away. */
    void onEvent(CompletionCallback callback);

    /** The handler is dropped from the registry. */
    void onStatusChanged();

    /** A write to the robot data store. */
    void onDataReceived(int code, String key, Object oldValue, Object newValue);
}
