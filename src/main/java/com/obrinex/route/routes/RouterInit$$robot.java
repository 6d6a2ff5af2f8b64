package com.obrinex.route.routes;

import app.registry.RouteProvider;

import java.util.Map;

/**
 * Collect route dependencies.
 */
public final class RouterInit$$robot implements RouteProvider
{
    @Override
    public void provideRoutes(Map<String, Class> routeMap)
    {
        routeMap.put("robot", com.obrinex.robot.router.RouterActivity.class);
        routeMap.put("app/intl_dr930_control", com.obrinex.robot.robot.dr930.Dr930ControllerActivity.class);
    }
}
