/*
 * No-op ViewCallback: each of its five callback methods, including release and reset, has an empty
 * body, for callers that need no view updates.
 */
package com.obrinex.account.presenter.callback;

public class EmptyViewCallback implements com.obrinex.account.presenter.callback.ViewCallback {

    @Override
    public void onError(com.obrinex.econetwork.retrofit.error.ApiError error) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }
}
