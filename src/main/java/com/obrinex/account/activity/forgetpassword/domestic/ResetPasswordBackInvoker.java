package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;

import g.a.b.b.a_2;

import org.aspectj.lang.c_2;

/**
 * Runs EcoResetPasswordActivity.finishOnBack as the advised call. The slots must be activity, view
 * and join point, in that order.
 */
public class ResetPasswordBackInvoker extends a_2 {
    public ResetPasswordBackInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a_5;
        EcoResetPasswordActivity.finishOnBack((EcoResetPasswordActivity) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}
