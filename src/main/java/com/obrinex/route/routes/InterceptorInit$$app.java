package com.obrinex.route.routes;

import app.registry.RouteCollector;

import java.util.Map;

/**
 * Collect route dependencies.
 */
public final class InterceptorInit$$app implements RouteCollector {
  @Override public void collectRoutes(Map<String, Class> routeMap) {
    routeMap.put("app",com.obrinex.main.MainRouteHandler.class);
  }
}
