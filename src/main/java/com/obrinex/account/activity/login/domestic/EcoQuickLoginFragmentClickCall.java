/*
 * Closure the click aspect calls to resume a quick-login click: run ignores its argument and calls
 * EcoQuickLoginFragment.handleClick with the fragment, view and join point stored in its state.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoQuickLoginFragmentClickCall extends AroundClosure {
    public EcoQuickLoginFragmentClickCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] array) {
        Object[] captured = this.state;
        EcoQuickLoginFragment.handleClick((EcoQuickLoginFragment) captured[0], (View) captured[1], (JoinPoint) captured[2]);
        return null;
    }
}
