package com.obrinex.route.router;

import com.obrinex.route.router.result.RouteResult;

/**
 * Callback of one navigation; override only the steps of interest. A subclass that declares
 * onTargetBack itself gets the target's result (Router starts the target for a result).
 */
public abstract class RouterCallback implements ResultCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onTargetBack(RouteResult result) {
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onCancel() {
    }

    /** The target screen was reached. */
    public void onArrival() {
    }

    public void onArrived() {
    }

    public void onTargetArrived() {
    }

    /** No screen is registered for the path. */
    public void onLost() {
    }

    /** The target needs a newer app version. */
    public void onLowVersion() {
    }

    public void onClose() {
    }

    public void onNextAction() {
    }
}
