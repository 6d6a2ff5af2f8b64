/*
 * Lists the navigation events a caller can receive: start, success, failure, cancellation and a
 * RouteResult from the target.
 */
package com.obrinex.route.router;

import com.obrinex.route.router.result.RouteResult;

public interface ResultCallback {
    void onStart();

    void onTargetBack(RouteResult result);

    void onFail();

    void onSuccess();

    void onCancel();

}
