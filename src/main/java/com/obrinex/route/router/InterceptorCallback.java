/*
 * Lets a RouteInterceptor report its decision; in Router.start, onContinue calls the caller's
 * onStart and onInterrupt performs the navigation.
 */
package com.obrinex.route.router;

public interface InterceptorCallback {
    void onContinue();

    void onInterrupt();

}
