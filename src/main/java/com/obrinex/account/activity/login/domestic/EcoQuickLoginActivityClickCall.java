/*
 * Closure that replays a click on EcoQuickLoginActivity: run ignores its argument and calls the
 * activity's onClick with the view stored at index 1 of its state.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoQuickLoginActivityClickCall extends AroundClosure {
    public EcoQuickLoginActivityClickCall(Object[] object) {
        super(object);
    }

    @Override
    public Object run(Object[] object) {
        Object[] array = this.state;
        ((EcoQuickLoginActivity) array[0]).onClick((View) array[1]);
        return null;
    }
}
