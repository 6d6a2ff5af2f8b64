/*
 * Around-closure that keeps an EcoResetPasswordActivity in state[0]; run ignores its own
 * arguments, finishes that activity and returns null.
 */
package com.obrinex.account.activity.forgetpassword.international;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

import org.aspectj.lang.JoinPoint;

public class ResetPasswordAltClickInvoker extends AroundClosure {
    public ResetPasswordAltClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((EcoResetPasswordActivity) state[0]).finish();
        return null;
    }
}
