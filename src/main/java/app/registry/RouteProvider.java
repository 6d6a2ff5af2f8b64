package app.registry;

import java.util.Map;

/**
 * A generated route table (RouterInit$$*): puts route key to Activity class.
 */
public interface RouteProvider {
    void provideRoutes(Map<String, Class> routeMap);
}
