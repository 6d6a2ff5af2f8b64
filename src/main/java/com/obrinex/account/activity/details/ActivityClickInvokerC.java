/*
 * Around-closure that, when run, calls onClick on the EcoUserInfoDetailsActivity at state index 0,
 * passing the View at index 1, and returns null without using run's parameters.
 */
package com.obrinex.account.activity.details;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActivityClickInvokerC extends AroundClosure {
    public ActivityClickInvokerC(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] args = this.state;
        ((EcoUserInfoDetailsActivity) args[0]).onClick((View) args[1]);
        return null;
    }
}
