/*
 * Checks a path before navigation; Router.start makes a new instance for each call and waits for
 * its InterceptorCallback.
 */
package com.obrinex.route.router;

import android.content.Context;

public interface RouteInterceptor {
    void intercept(Context context, String pagePath, InterceptorCallback interceptorCallback);

}
