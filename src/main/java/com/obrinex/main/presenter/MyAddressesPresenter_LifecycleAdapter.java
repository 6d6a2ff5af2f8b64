package com.obrinex.main.presenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Routes lifecycle events to MyAddressesPresenter. Only ON_DESTROY is acted on, and it calls
 * onDestroy.
 */
public class MyAddressesPresenter_LifecycleAdapter implements GeneratedAdapter {
    final MyAddressesPresenter presenter;

    MyAddressesPresenter_LifecycleAdapter(MyAddressesPresenter paramPresenter) {
        this.presenter = paramPresenter;
    }

    @Override
    public void callMethods(LifecycleOwner paramLifecycleOwner, Lifecycle.Event paramEvent, boolean paramBoolean, MethodCallsLogger paramMethodCallsLogger) {
        boolean hasLogger = paramMethodCallsLogger != null;
        // When the boolean flag is true, no method is called for this event.
        if (paramBoolean) {
            return;
        }
        // Without a logger the call is always made; otherwise only once it is approved
        if (paramEvent == Lifecycle.Event.ON_DESTROY && (!hasLogger || paramMethodCallsLogger.approveCall("onDestroy", 1))) {
            presenter.onDestroy();
        }
    }
}
