package com.obrinex.robot.api;

/**
 * The callback to get data result.
 */
public interface ResultCallback<T, R> {
    /**
     * Receives one asynchronous result: T on success, R describing the failure.
     */
    void onSuccess(T result);

    void onFailure(R error);
}
