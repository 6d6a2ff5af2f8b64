/*
 * A closure that, when run, finishes the EcoBindEmailActivity stored first in its state array, and
 * ignores the args given to run.
 */
package com.obrinex.account.activity.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 对onBackClick()的切入调用
 */
public class BindEmailClickInvoker extends AroundClosure {

    public BindEmailClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((EcoBindEmailActivity) this.state[0]).finish();
        return null;
    }

}
