/*
 * Routes lifecycle events to AppLifecycleListener: ON_START calls onForeground and ON_STOP calls
 * onBackground, and every other event does nothing.
 */
package com.obrinex.main;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {

  final AppLifecycleListener listener;

  AppLifecycleListener_LifecycleAdapter(AppLifecycleListener listener) {
    this.listener = listener;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = false;
    if (logger != null) {
      hasLogger = true;
    }
    // The listener has no any-event handlers, so the any-event pass returns at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present, approveCall can refuse the call, so the same method is not run
      // twice for one event.
      if (!hasLogger || logger.approveCall("onForeground", 1)) {
        listener.onForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onBackground", 1)) {
        listener.onBackground();
      }
      return;
    }
  }
}
