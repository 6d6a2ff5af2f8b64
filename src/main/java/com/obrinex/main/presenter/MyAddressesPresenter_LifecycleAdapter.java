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

    MyAddressesPresenter_LifecycleAdapter(MyAddressesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When onAny is true, no method is called for this event.
        if (onAny) {
            return;
        }
        // Without a logger the call is always made; otherwise only once it is approved
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            presenter.onDestroy();
        }
    }
}
