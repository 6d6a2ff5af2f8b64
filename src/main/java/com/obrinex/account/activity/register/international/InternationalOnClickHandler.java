/*
 * Forwards a woven click back into the international register activity: run ignores its argument
 * and unpacks the state array as activity, view and join point to call
 * EcoRegisterActivity.handleViewClick.
 */
package com.obrinex.account.activity.register.international;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class InternationalOnClickHandler extends AroundClosure {
    public InternationalOnClickHandler(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // These casts depend on onClick building the array as activity, view, join point; another
        // order throws ClassCastException.
        EcoRegisterActivity.handleViewClick((EcoRegisterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
