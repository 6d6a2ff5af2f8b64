package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Reads fragment, view and join point from state in that order and calls handleClick. The argument
 * to run is ignored.
 */
public class EcoQuickLoginFragmentClickCall extends AroundClosure {
    public EcoQuickLoginFragmentClickCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] array) {
        Object[] array2 = this.state;
        EcoQuickLoginFragment.handleClick((EcoQuickLoginFragment) array2[0], (View) array2[1], (JoinPoint) array2[2]);
        return null;
    }
}
