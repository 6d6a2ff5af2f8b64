package com.obrinex.econetwork.callback;

import com.obrinex.econetwork.retrofit.error.ApiError;

/**
 * Result of an API call handed to a screen. The presenters call onSuccess2 / onError2; a screen
 * may answer under either name pair (onSuccess2 falls back to onSuccess, onError2 to onError).
 * refresh carries data that updates the screen without ending the call.
 */
public interface ResultCallback<T> {

    default void onSuccess2(T data) {
        onSuccess(data);
    }

    default void onSuccess(T data) {
    }

    default void onError2(ApiError error) {
        onError(error);
    }

    default void onError(ApiError error) {
    }

    default void refresh(T data) {
    }
}
