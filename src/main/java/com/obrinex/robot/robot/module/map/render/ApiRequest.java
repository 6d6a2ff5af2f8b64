package com.obrinex.robot.robot.module.map.render;

/**
 * Receives the result of a background map or trace task on the main thread.
 */
public interface ApiRequest<T> {
    void onResult(T result);
}
