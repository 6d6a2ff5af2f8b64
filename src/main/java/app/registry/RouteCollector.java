package app.registry;

import java.util.Map;

/**
 * A generated interceptor table (InterceptorInit$$*): puts route group to interceptor class.
 */
public interface RouteCollector {
    void collectRoutes(Map<String, Class> routeMap);
}
