/*
 * InvocationHandler behind the listener proxies built by ViewInjector.bindListeners. Each call on
 * the proxy looks up the called method's name in the map. A match is invoked on the stored
 * Context, which is the activity, with the proxy's arguments, so the handler method must accept
 * the callback's parameters.
 */
package com.obrinex.globalapp.multilang.inject;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

public class ListenerProxyHandler implements InvocationHandler {

    private Context context;
    private Map<String, Method> methodMap;

    public ListenerProxyHandler(Context context, Map<String, Method> methodMap) {
        this.context = context;
        this.methodMap = methodMap;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        String methodName = method.getName();
        Method meth = methodMap.get(methodName);

        if (meth != null) {
            return meth.invoke(context, args);
        }
        return method.invoke(o, args);
    }
}
