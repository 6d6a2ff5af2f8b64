/*
 * An AroundClosure whose run unpacks the stored state (activity, clicked view, join point) and
 * calls EcoVerifyCodeActivity.handleClick. It ignores the args passed to run and returns null.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;


public class VerifyCodeClickInvoker extends AroundClosure {
    public VerifyCodeClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EcoVerifyCodeActivity.handleClick((EcoVerifyCodeActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
