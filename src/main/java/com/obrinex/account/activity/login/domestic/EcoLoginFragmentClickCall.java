/*
 * Holds a captured click so the click aspect can resume it later: run ignores its argument and
 * passes the stored fragment, view and join point to EcoLoginFragment.handleViewClick.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoLoginFragmentClickCall extends AroundClosure {
    public EcoLoginFragmentClickCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] array) {
        Object[] captured = this.state;
        EcoLoginFragment.handleViewClick((EcoLoginFragment) captured[0], (View) captured[1], (JoinPoint) captured[2]);
        return null;
    }
}
