/*
 * Around-closure with the same behavior as ActivityClickInvokerA: run ignores its parameters,
 * calls performClick on the View at state index 1 and returns null.
 */
package com.obrinex.account.activity.details;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivityClickInvokerB extends AroundClosure {
    public ActivityClickInvokerB(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] args = this.state;
        ((View) args[1]).performClick();
        return null;
    }
}
