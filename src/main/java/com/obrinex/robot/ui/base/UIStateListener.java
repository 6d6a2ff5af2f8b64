/*
 * Two-method callback for UI state: one asks whether the current state is intercepted, the other
 * reports that it changed.
 */
package com.obrinex.robot.ui.base;

public interface UIStateListener {

    boolean isInterceptedState();

    void onStateChanged();
}
