/*
 * AspectJ around-closure that, when run, ignores its parameters, calls performClick on the View
 * held at index 1 of its state array and returns null.
 */
package com.obrinex.account.activity.details;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivityClickInvokerA extends AroundClosure {
    public ActivityClickInvokerA(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] args = this.state;
        ((View) args[1]).performClick();
        return null;
    }
}
