/*
 * A closure that, when run, calls onClick on the EcoPersonInfoActivity in state slot 0 with the
 * View in slot 1, ignoring run's own args.
 */
package com.obrinex.account.activity.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 对handleClick()的切入调用
 */
public class PersonInfoClickInvoker extends AroundClosure {

    public PersonInfoClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((EcoPersonInfoActivity) this.state[0]).onClick((View) this.state[1]);
        return null;
    }

}
