/*
 * An AroundClosure whose run unpacks the stored state (activity, clicked view, join point) and
 * calls EcoResetPasswordActivity.onClickBody. It ignores the args passed to run and returns null.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.lang.JoinPoint;


public class ResetPasswordClickInvoker extends AroundClosure {
    public ResetPasswordClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EcoResetPasswordActivity.onClickBody((EcoResetPasswordActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
