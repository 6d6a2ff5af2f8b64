/*
 * Show and hide hooks that a controller calls for its views.
 */
package com.obrinex.robot.robot.module.controller;

public interface VisibilityInterceptor {
    void show();
    void hide();
}
