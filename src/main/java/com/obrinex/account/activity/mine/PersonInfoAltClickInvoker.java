/*
 * A closure that, when run, finishes the EcoPersonInfoActivity stored first in its state array;
 * the args passed to run are never read.
 */
package com.obrinex.account.activity.mine;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 对onBackClick()的切入调用
 */
public class PersonInfoAltClickInvoker extends AroundClosure {

    public PersonInfoAltClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        ((EcoPersonInfoActivity) this.state[0]).finish();
        return null;
    }

}
