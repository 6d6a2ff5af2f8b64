/*
 * Registers page routes into Router.routeMap and interceptors into Router.interceptors. init first
 * tries four fixed class names through registerDefaults. Each instance that is a RouteProvider
 * adds routes, each RouteCollector adds interceptors, and any such registration sets loaded. Only
 * when none succeed does init scan the routes package with ClassScanner and dispatch each class by
 * its name prefix. Both Router maps must exist before init runs, because it writes into them
 * directly. The deprecated loaders scan the same way but return new maps and leave Router's maps
 * untouched.
 */
package com.obrinex.route.router;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.registry.RouteCollector;
import app.registry.RouteProvider;
import core.route.registry.util.ClassScanner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Fills Router.routeMap and Router.interceptors from generated classes in com.obrinex.route.routes.
 */
class RouteLoader {
    /**
     * Set by markLoaded when a default class registers, and reset at the start of each init, so it
     * decides whether that init scans the package.
     */
    private static boolean loaded;
    private static final String TAG = "f";

    private static final String ROUTES_PACKAGE = "com.obrinex.route.routes";
    private static final String DOT = ".";

    private static final String ROUTER_INIT_PREFIX = "RouterInit";
    private static final String INTERCEPTOR_INIT_PREFIX = "InterceptorInit";

    /**
     * A literal "$$", as in "com.obrinex.route.routes.RouterInit$$app".
     */
    private static final String CLASS_NAME_SEPARATOR = "$$";

    @Deprecated
    static Map<String, Class> loadInterceptors(Context context) {
        // A fresh map each call; Router.interceptors is not modified.
        Map<String, Class> interceptorMap = new HashMap<>();
        try {
            Set<String> classes = ClassScanner.getClassNames(context, ROUTES_PACKAGE);
            for (String className : classes) {
                // Matches by prefix, so "com.obrinex.route.routes.InterceptorInit$$app" is
                // accepted whatever follows the separator.
                if (className.startsWith(ROUTES_PACKAGE + DOT + INTERCEPTOR_INIT_PREFIX + CLASS_NAME_SEPARATOR)) {
                    ((RouteCollector) Class.forName(className).newInstance()).collectRoutes(interceptorMap);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Any exception ends the loop; entries collected before it are still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return interceptorMap;
    }

    @Deprecated
    static Map<String, Class> loadRoutes(Context context) {
        // A fresh map each call; Router.routeMap is not modified.
        Map<String, Class> routeMap = new HashMap<>();
        try {
            Set<String> classes = ClassScanner.getClassNames(context, ROUTES_PACKAGE);
            for (String className : classes) {
                if (className.startsWith(ROUTES_PACKAGE + DOT + ROUTER_INIT_PREFIX + CLASS_NAME_SEPARATOR)) {
                    ((RouteProvider) Class.forName(className).newInstance()).provideRoutes(routeMap);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            // As in loadInterceptors, a failure stops the scan but keeps what was already added.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return routeMap;
    }

    static void init(Context context) {
        try {
            long start = System.currentTimeMillis();
            // Runs before the check below, because it resets loaded and may set it again.
            registerDefaults();
            if (!loaded) {
                // Fallback scan, reached only when no fixed class could be registered.
                Set<String> classes = ClassScanner.getClassNames(context, ROUTES_PACKAGE);
                for (String className : classes) {
                    // RouterInit classes fill the route map and InterceptorInit classes fill the
                    // interceptor map; other classes in the package are ignored.
                    if (className.startsWith(ROUTES_PACKAGE + DOT + ROUTER_INIT_PREFIX + CLASS_NAME_SEPARATOR)) {
                        ((RouteProvider) Class.forName(className).newInstance()).provideRoutes(Router.routeMap);
                    } else if (className.startsWith(ROUTES_PACKAGE + DOT + INTERCEPTOR_INIT_PREFIX + CLASS_NAME_SEPARATOR)) {
                        ((RouteCollector) Class.forName(className).newInstance()).collectRoutes(Router.interceptors);
                    }
                }
            }
            String costInfo = "Load root element finished, cost " + (System.currentTimeMillis() - start) + " ms.";
        } catch (PackageManager.NameNotFoundException e) {
            // An exception from any class aborts the remaining scan, leaving the maps partly
            // filled.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void registerDefaults() {
        // Cleared so that only this call's registrations decide whether init scans.
        loaded = false;
        registerClass("com.obrinex.route.routes.RouterInit$$account");
        registerClass("com.obrinex.route.routes.RouterInit$$robot");
        registerClass("com.obrinex.route.routes.InterceptorInit$$app");
        registerClass("com.obrinex.route.routes.RouterInit$$app");
    }

    private static void markLoaded() {
        if (!loaded) loaded = true;
    }

    private static void registerClass(String className) {
        String registerInfo = "+ register:className=" + className;
        if (!TextUtils.isEmpty(className)) {
            try {
                // Needs a public no-argument constructor; the instance type then picks which
                // Router map it fills.
                Object o = Class.forName(className).getConstructor().newInstance();
                if (o instanceof RouteProvider) {
                    registerRouteRoot((RouteProvider) o);
                } else if (o instanceof RouteCollector) {
                    registerInterceptorGroup((RouteCollector) o);
                } else {
                    String err = "register failed, class name: " +
                            className + " should implements one of " +
                            "IRouteRoot/IProviderGroup/IInterceptorGroup.";
                }
            } catch (Exception ex) {
                // A class that cannot be loaded or built is logged and skipped, and the other
                // names are still tried.
                Log.e(TAG, "register class error:" + className);
            }
        }
    }


    private static void registerRouteRoot(RouteProvider routeRoot) {
        // Marks loading done as soon as one provider registers, which is enough to skip the
        // package scan.
        markLoaded();
        if (routeRoot != null) {
            routeRoot.provideRoutes(Router.routeMap);
        }
    }


    private static void registerInterceptorGroup(RouteCollector interceptorGroup) {
        // Like registerRouteRoot, a single interceptor group is enough to skip the scan, even if
        // no routes were registered.
        markLoaded();
        if (interceptorGroup != null) {
            interceptorGroup.collectRoutes(Router.interceptors);
        }
    }

}
