/*
 * Callback contract: one result on success, or an error code and message on failure.
 */
package com.obrinex.bigdatapoint.callback;

public interface ResultCallback<T> {

    void onResult(T response);

    void onFailure(String errorCode, String errorMessage);
}
