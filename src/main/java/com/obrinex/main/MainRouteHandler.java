/*
 * Route interceptor that stops every route it sees by always calling onInterrupt, so no
 * destination it guards is ever opened.
 */
package com.obrinex.main;

import android.content.Context;

import app.registry.route.RouteAlias;

import com.obrinex.route.router.InterceptorCallback;
import com.obrinex.route.router.RouteInterceptor;

@RouteAlias
public class MainRouteHandler implements RouteInterceptor {

    @Override
    public void intercept(Context context, String destUrl, InterceptorCallback callback) {
        callback.onInterrupt();
    }

}
